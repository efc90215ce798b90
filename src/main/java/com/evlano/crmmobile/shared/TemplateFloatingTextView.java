/*
 * Compound view made of two TextViews, a floating label and a main value, bound by id after
 * inflation. The two setters buffer their values in fields, and setText writes both to the views
 * in one step. hideFloating and hideMain collapse a view with GONE so it takes no space.
 */
package com.evlano.crmmobile.shared;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlano.crmmobile.R;

public class TemplateFloatingTextView extends LinearLayout{

    private TextView floating;
    private String floatingValue;
    private TextView main;
    private String mainValue;

    public TemplateFloatingTextView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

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

    /**
     * Call after onFinishInflate; before that, both views are null and this throws.
     */
    public void setText(){
        this.floating.setText(this.floatingValue);
        this.main.setText(this.mainValue);
    }

    public void hideFloating(){
        this.floating.setVisibility(View.GONE);
    }

    public void hideMain(){
        this.main.setVisibility(View.GONE);
    }
}
