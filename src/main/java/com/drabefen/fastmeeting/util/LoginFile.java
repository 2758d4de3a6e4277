/*
 * Declares an empty LoginFile class with no members.
 */
package com.drabefen.fastmeeting.util;

public class LoginFile {
}
