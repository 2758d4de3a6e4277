/*
 * Centered popup for choosing the main-screen layout: a data view or a grid of 1, 4, 6 or 9 video
 * tiles. The five rows share the arrays arrayCheck and arrayTextView, where index 0 is data and
 * indexes 1 to 4 are the grids. The choice is stored as HstInstance's switch-data flag.
 * getCurrentIndex reads that flag with ScreenInfo.DisplayMode, so update before each show marks
 * the current choice. A tap marks its row, records the choice, calls IScreen and dismisses the
 * popup.
 */
package com.drabefen.fastmeeting.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeeting.domain.ScreenInfo;
import com.drabefen.fastmeeting.model.HstInstance;
import com.mivimex.www.R;

public class SwitchScreenPopWindows extends BasePopWindow implements
        OnClickListener
{
    
    private ImageView check0ImageView, check1ImageView, check4ImageView,
        check6ImageView, check9ImageView;
    
    private IScreen iScreen;
    
    /**
     * arrayCheck and arrayTextView are parallel: index 0 is data and 1, 2, 3, 4 are the 1-, 4-, 6-
     * and 9-tile rows.
     */
    private ImageView[] arrayCheck;
    
    private TextView[] arrayTextView;
    
    private View popView;
    
    /**
     * Stored by setPurAudioProduct; it is only read back through getIsPurAudioProduct.
     */
    private boolean isPurAudioProduct;
    
    private LinearLayout screenAllLinearLayout;
    
    private TextView textView0, textView1, textView4, textView6, textView9;
    
    public SwitchScreenPopWindows(Activity activity, IScreen iScreen)
    {
        super(activity);
        this.iScreen = iScreen;
    }
    
    @Override
    public PopupWindow initPop()
    {
        popView = getActivity().getLayoutInflater().inflate(
                R.layout.main_pop_change, null);
        screenAllLinearLayout = (LinearLayout) popView
            .findViewById(R.id.layout_screen);
        popView.findViewById(R.id.layout_data).setOnClickListener(this);
        popView.findViewById(R.id.layout_square1).setOnClickListener(this);
        popView.findViewById(R.id.layout_square4).setOnClickListener(this);
        popView.findViewById(R.id.layout_square6).setOnClickListener(this);
        popView.findViewById(R.id.layout_square9).setOnClickListener(this);
        // Both arrays have five slots, one per row; setSelect loops over every slot, so all must
        // be filled before any selection.
        arrayCheck = new ImageView[5];
        arrayTextView = new TextView[5];
        check0ImageView = (ImageView) popView
            .findViewById(R.id.iv_check_0);
        textView0 = (TextView) popView.findViewById(R.id.tv_0);
        check1ImageView = (ImageView) popView
            .findViewById(R.id.iv_check_1);
        textView1 = (TextView) popView.findViewById(R.id.tv_1);
        check4ImageView = (ImageView) popView
            .findViewById(R.id.iv_check_4);
        textView4 = (TextView) popView.findViewById(R.id.tv_4);
        check6ImageView = (ImageView) popView
            .findViewById(R.id.iv_check_6);
        textView6 = (TextView) popView.findViewById(R.id.tv_6);
        check9ImageView = (ImageView) popView
            .findViewById(R.id.iv_check_9);
        textView9 = (TextView) popView.findViewById(R.id.tv_9);
        arrayCheck[0] = check0ImageView;
        arrayCheck[1] = check1ImageView;
        arrayCheck[2] = check4ImageView;
        arrayCheck[3] = check6ImageView;
        arrayCheck[4] = check9ImageView;
        arrayTextView[0] = textView0;
        arrayTextView[1] = textView1;
        arrayTextView[2] = textView4;
        arrayTextView[3] = textView6;
        arrayTextView[4] = textView9;
        // The width comes from HstInstance; the height wraps the rows.
        int width = HstInstance.getInstace().getPopSwitchWidth();
        PopupWindow popupWindow = new PopupWindow(popView, width,
            LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return popupWindow;
    }
    
    @Override
    public void showPopView(View parentView)
    {
        // update marks the row for the current mode before showing, so the popup never opens with
        // a stale check mark.
        update();
        getPopupWindow().showAtLocation(popView, Gravity.CENTER, 0, 0);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The data row uses index 0 and calls dataControl. Grid rows pass their tile count,
            // which differs from their index, e.g. the 6-tile row selects index 3 and calls
            // setCall(6).
            case R.id.layout_data:
                setSelect(0);
                dealData();
                break;
            case R.id.layout_square1:
                setSelect(1);
                setCall(1);
                break;
            case R.id.layout_square4:
                setSelect(2);
                setCall(4);
                break;
            case R.id.layout_square6:
                setSelect(3);
                setCall(6);
                break;
            case R.id.layout_square9:
                setSelect(4);
                setCall(9);
                break;
                
            default:
                break;
        }
    }
    
    /**
     * A null iScreen is tolerated; the popup is dismissed either way.
     */
    public void setCall(int modelSize)
    {
        if (iScreen != null)
        {
            iScreen.showScreenModel(modelSize);
        }
        dismissPop();
    }
    
    public void dealData()
    {
        if (iScreen != null)
        {
            iScreen.dataControl();
        }
        dismissPop();
    }
    
    public boolean getIsPurAudioProduct()
    {
        return isPurAudioProduct;
    }
    
    /**
     * The screen-layout area is hidden only when the flag is true and initPop has built it.
     * Passing false never makes the area visible again.
     */
    public void setPurAudioProduct(boolean isPurAudioProduct)
    {
        this.isPurAudioProduct = isPurAudioProduct;
        if (isPurAudioProduct && screenAllLinearLayout != null)
        {
            screenAllLinearLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Checks and highlights only the row at index and clears the others; an index outside 0 to 4
     * leaves every row unchecked. The HstInstance data flag is then set true only for index 0.
     */
    public void setSelect(int index)
    {
        for (int i = 0; i < arrayCheck.length; i++)
        {
            if (index == i)
            {
                arrayCheck[i].setVisibility(View.VISIBLE);
                arrayTextView[i].setTextColor(getActivity().getResources()
                    .getColor(R.color.middle_word_select));
            }
            else
            {
                arrayCheck[i].setVisibility(View.INVISIBLE);
                arrayTextView[i].setTextColor(getActivity().getResources()
                    .getColor(R.color.middle_word));
            }
        }
        if (index == 0)
        {
            HstInstance.getInstace().setSwitchData(true, false);
        }
        else
        {
            HstInstance.getInstace().setSwitchData(false, false);
        }
    }
    
    /**
     * Returns 0 when the data flag is set; otherwise it maps DisplayMode 1, 4, 6 and 9 to 1, 2, 3
     * and 4, e.g. 9 gives 4. Any other mode falls back to 2, the 4-tile row.
     */
    public int getCurrentIndex()
    {
        boolean isData = HstInstance.getInstace().isSwitchData();
        int index;
        if (isData)
        {
            index = 0;
        }
        else
        {
            switch (ScreenInfo.DisplayMode)
            {
                case 1:
                    index = 1;
                    break;
                case 4:
                    index = 2;
                    break;
                case 6:
                    index = 3;
                    break;
                case 9:
                    index = 4;
                    break;
                    
                default:
                    index = 2;
                    break;
            }
        }
        return index;
    }
    
    /**
     * 设置画面布局状态 
     */
    public void update()
    {
        setSelect(getCurrentIndex());
    }
    
    /**
     * Leaves only the data row visible and hides the four grid rows and the five line_* views;
     * popView must already exist, so initPop must have run.
     */
    public void dealFullSpeech()
    {
        popView.findViewById(R.id.layout_data).setVisibility(View.VISIBLE);
        popView.findViewById(R.id.layout_square1).setVisibility(View.GONE);
        popView.findViewById(R.id.layout_square4).setVisibility(View.GONE);
        popView.findViewById(R.id.layout_square6).setVisibility(View.GONE);
        popView.findViewById(R.id.layout_square9).setVisibility(View.GONE);
        popView.findViewById(R.id.line_data).setVisibility(View.GONE);
        popView.findViewById(R.id.line_one).setVisibility(View.GONE);
        popView.findViewById(R.id.line_four).setVisibility(View.GONE);
        popView.findViewById(R.id.line_six).setVisibility(View.GONE);
        popView.findViewById(R.id.line_nine).setVisibility(View.GONE);
    }
}
