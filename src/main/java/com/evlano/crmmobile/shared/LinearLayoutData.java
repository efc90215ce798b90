/*
 * Immutable bundle that pairs a row's views (context, layout, floating text view, image) with its
 * data in several forms: text, a boxed number, a date, a UUID, a label, an int and an enabled
 * flag. The constructor sets every field once and the getters only read them back, so one object
 * can be passed around to describe a single displayed value.
 */
package com.evlano.crmmobile.shared;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Date;
import java.util.UUID;

public class LinearLayoutData{

    private Context context;
    private LinearLayout linearLayout;
    private TemplateFloatingTextView templateFloatingTextView;
    private ImageView imageView;

    private String value;
    private Double valueDouble;
    private Date valueDate;
    private UUID guid;
    private String label;
    private int listDetail;
    private boolean enabled;

    /**
     * No argument is checked, so any reference, including the boxed Double, may be null, and the
     * getters return it as given.
     */
    public LinearLayoutData(Context context, LinearLayout linearLayout, TemplateFloatingTextView templateFloatingTextView, ImageView imageView, String value, Double valueDouble, Date valueDate, UUID guid, String label, int listDetail, boolean enabled){
        this.context = context;
        this.linearLayout = linearLayout;
        this.templateFloatingTextView = templateFloatingTextView;
        this.imageView = imageView;
        this.value = value;
        this.valueDouble = valueDouble;
        this.valueDate = valueDate;
        this.guid = guid;
        this.label = label;
        this.listDetail = listDetail;
        this.enabled = enabled;
    }

    public Context getContext() {
        return context;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public TemplateFloatingTextView getTemplateFloatingTextView() {
        return templateFloatingTextView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public String getValue() {
        return value;
    }

    public Double getValueDouble() {
        return valueDouble;
    }

    public Date getValueDate() {
        return valueDate;
    }

    public UUID getGuid() {
        return guid;
    }

    public String getLabel() {
        return label;
    }

    public int getListDetail() {
        return listDetail;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
