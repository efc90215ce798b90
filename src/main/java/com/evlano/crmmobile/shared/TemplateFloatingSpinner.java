/*
 * Compound view that pairs a floating TextView label with a Spinner; both are found by id when the
 * layout finishes inflating. setFloatingValue only stores the label text in a field, and it
 * appears on screen when setText is called.
 */
package com.evlano.crmmobile.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlano.crmmobile.R;

public class TemplateFloatingSpinner extends LinearLayout{

    private TextView floating;
    private String floatingValue;
    private Spinner main;
    private String mainValue;

    public TemplateFloatingSpinner(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * The children are looked up here, so setText and the hide methods throw a
     * NullPointerException if called before inflation finishes or if the layout lacks the floating
     * or main id.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        floating = findViewById(R.id.floating);
        main = findViewById(R.id.main);
    }

    public void setFloatingValue(String value){
        this.floatingValue = value;
    }

    public void setMainValue(String value){
        this.mainValue = value;
    }

    public void setText(){
        this.floating.setText(this.floatingValue);
    }

    public void hideFloating(){
        this.floating.setVisibility(View.GONE);
    }

    public void hideMain(){
        this.main.setVisibility(View.GONE);
    }
}
