/*
 * Draws a combo count of up to five digits as one image per digit inside an inflated layout.
 * setCombo splits the number into decimal digits and, by how many digits it has, gives each of the
 * low digit views a matching drawable through setDigitImage. Digit views above the number's width
 * are not touched, so they keep whatever background they had.
 */
package com.yy.peiwan.baseui.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yy.mobile.plugin.channel.R;

public class ComboView extends RelativeLayout {
    private View contentView;

    /**
     * One view per decimal place, from ten-thousands down to units.
     */
    private ImageView myriabitImage;
    private ImageView thousandImage;
    private ImageView hundredsImage;
    private ImageView decadeImage;
    private ImageView unitImage;

    private Context context;

    public ComboView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Inflated with no parent, so the layout's own root params are not applied; WRAP_CONTENT
        // params are set explicitly before adding.
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_combo, null);
        contentView.setLayoutParams(layoutParams);
        addView(contentView);
        myriabitImage = (ImageView) contentView.findViewById( R.id.iv_myriabit);
        thousandImage = (ImageView) contentView. findViewById(R.id.iv_thousand);
        hundredsImage = (ImageView) contentView.findViewById(R.id.iv_hundreds);
        decadeImage = (ImageView) contentView.findViewById(R.id.iv_decade);
        unitImage = (ImageView) contentView.findViewById(R.id.iv_unit);
    }

    /**
     * Sets the background for a digit 0 to 9; any other value leaves the view unchanged.
     */
    private void setDigitImage(int digit, ImageView bitImageView){
        switch (digit) {
            case 0:
                bitImageView.setBackgroundResource(R.drawable.combo_0);
                break;
            case 1:
                bitImageView.setBackgroundResource(R.drawable.combo_1);
                break;
            case 2:
                bitImageView.setBackgroundResource(R.drawable.combo_2);
                break;
            case 3:
                bitImageView.setBackgroundResource(R.drawable.combo_3);
                break;
            case 4:
                bitImageView.setBackgroundResource(R.drawable.combo_4);
                break;
            case 5:
                bitImageView.setBackgroundResource(R.drawable.combo_5);
                break;
            case 6:
                bitImageView.setBackgroundResource(R.drawable.combo_6);
                break;
            case 7:
                bitImageView.setBackgroundResource(R.drawable.combo_7);
                break;
            case 8:
                bitImageView.setBackgroundResource(R.drawable.combo_8);
                break;
            case 9:
                bitImageView.setBackgroundResource(R.drawable.combo_9);
                break;
            default:
                break;
        }
    }

    /**
     * Splits n into decimal digits; for n = 2345 that gives unit 5, decade 4, hundreds 3 and
     * thousand 2, and the 1000 to 9999 branch sets those four views. Values below 1, and from
     * 100000 up, match no branch and change no image.
     */
    public void setCombo(int n) {
        int unit = n % 10;
        int decade = n / 10 % 10;
        int hundreds = n / 100 % 10;
        int thousand = n / 1000 % 10;
        // No modulo is needed here, since only n below 100000 reaches the branch that uses it,
        // giving a single digit.
        int myriabit = n/10000;

        if (n >= 1 && n < 10) {
            setDigitImage(unit, unitImage);
        } else if (n >= 10 && n < 100) {
            setDigitImage(unit, unitImage);
            setDigitImage(decade, decadeImage);
        } else if (n >= 100 && n < 1000) {
            setDigitImage(unit, unitImage);
            setDigitImage(decade, decadeImage);
            setDigitImage(hundreds, hundredsImage);
        } else if (n >= 1000 && n < 10000) {
            setDigitImage(unit, unitImage);
            setDigitImage(decade, decadeImage);
            setDigitImage(hundreds, hundredsImage);
            setDigitImage(thousand, thousandImage);
        } else if (n >= 10000 && n < 100000) {
            setDigitImage(unit, unitImage);
            setDigitImage(decade, decadeImage);
            setDigitImage(hundreds, hundredsImage);
            setDigitImage(thousand, thousandImage);
            setDigitImage(myriabit, myriabitImage);
        }

    }

}
