/*
 * Holds one issue as read by Gson and derives the look of its store button from it. The label,
 * background and text colour methods each ask isReadable first, which combines purchasedState with
 * the stored book's state from BookStorage; otherwise they branch on purchasedState and price. The
 * publication time is parsed lazily from an ISO-style string and then cached.
 */
package com.melvoto.whitedwarfapp.viewer;

import android.content.Context;
import android.text.TextUtils;

import com.melvoto.whitedwarfapp.App;
import com.melvoto.whitedwarfapp.R;
import com.melvoto.whitedwarfapp.util.AppUtils;
import com.melvoto.whitedwarfapp.util.ProguardKeep;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Locale;

import uk.co.torbeto.gwepubviewer.BookState;
import uk.co.torbeto.gwepubviewer.BookStorage;
import uk.co.torbeto.gwepubviewer.models.Identifiable;

@ProguardKeep
public class Book extends Identifiable {
    /**
     * Gson fills this field from the JSON key headerImage rather than from the field name.
     */
    @SerializedName("headerImage")
    private String headerImageUrl;

    /**
     * Stays null until getPublicationTimestamp parses publicationDate successfully; after that the
     * cached value is returned.
     */
    private Long publicationTimestamp;
    private String publicationDate;

    private String coverImagePhone;
    private String coverImageTablet;

    private String summary;
    private String name;

    @Override
    public String getProductIdentifier() {
        return productIdentifier;
    }

    public String getSummary() {
        return summary;
    }

    public String getName() {
        return name;
    }

    public String getCoverImage(boolean isPhone) {
        if (isPhone) {
            return coverImagePhone;
        }
        return coverImageTablet;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    @Override
    public void setPurchasedState(PurchasedState purchasedState) {
        this.purchasedState = purchasedState;
    }

    @Override
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * For example, a NOT_PURCHASED book with an empty price shows Loading, and the same book with
     * price 2.99 shows 2.99.
     */
    public String getButtonLabel() {
        String label;
        if (isReadable()) {
            label = "Read";
        } else {
            switch (purchasedState) {
                case UNKNOWN:
                    label = "Loading";
                    break;
                case NOT_YET_AVAILABLE:
                    label = "(Coming soon)";
                    break;
                case NOT_PURCHASED:
                    if (TextUtils.isEmpty(price)) {
                        label = "Loading";
                    } else {
                        label = price;
                    }
                    break;
                case PURCHASED:
                    label = "Download";
                    break;
                default:
                    label = "(Error)";
                    break;
            }
        }
        return label;
    }

    /**
     * Only PURCHASED gets the downloadable background. Every other non-readable state, including
     * UNKNOWN and NOT_YET_AVAILABLE, uses the purchasable one.
     */
    public int getButtonDrawable() {
        int drawableId;
        if (isReadable()) {
            drawableId = R.drawable.price_button_read;
        } else {
            switch (purchasedState) {
                case PURCHASED:
                    drawableId = R.drawable.price_button_downloadable;
                    break;
                default:
                    drawableId = R.drawable.price_button_purchasable;
            }
        }
        return drawableId;
    }

    public int getButtonTextColor() {
        Context context = App.getAppContext();
        int color;
        if (isReadable()) {
            color = context.getResources().getColor(android.R.color.black);
        } else {
            color = context.getResources().getColor(android.R.color.white);
        }
        return color;
    }

    /**
     * Any state other than NOT_PURCHASED counts as purchased, so an UNKNOWN or NOT_YET_AVAILABLE
     * book whose files are EXTRACTED is readable. BookStorage is queried on every call, and each
     * of the three button methods calls this.
     */
    public boolean isReadable() {
        boolean purchased = purchasedState != PurchasedState.NOT_PURCHASED;
        boolean downloaded = BookStorage.getBookState(getId(),
                App.getAppContext()) == BookState.EXTRACTED;
        return purchased && downloaded;
    }

    public long getPublicationTimestamp() {
        if (publicationTimestamp != null) {
            return publicationTimestamp;
        }
        // The Z pattern letter accepts a numeric offset such as +0000 but not a literal Z, so a
        // trailing Z in the string is rewritten before parsing.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        try {
            publicationTimestamp = format.parse(publicationDate.replace("Z", "+0000")).getTime();
        } catch (Exception e) {
            AppUtils.logError("Error parsing timestamp", e);
            return 0L;
        }
        return publicationTimestamp;
    }
}
