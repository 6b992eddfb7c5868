/*
 * A tile that inflates its own layout to show an image, a title and a check icon, and uses the
 * check icon's visibility as its selected state.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.momohe.acfun.R;

public class ImageColorItem extends RelativeLayout {
    public ImageView image;
    public ImageView checkIcon;
    public TextView titleView;

    public ImageColorItem(Context context) {
        super(context);
        initViews();
    }

    public ImageColorItem(Context context, AttributeSet attr) {
        super(context, attr);
        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.eb, this);
        this.image = (ImageView) findViewById(R.id.pd);
        this.checkIcon = (ImageView) findViewById(R.id.pf);
        this.titleView = (TextView) findViewById(R.id.pi);
    }

    @Override
    public boolean isSelected() {
        // The selection is read back from the icon's visibility, with no separate field.
        return this.checkIcon.getVisibility() == View.VISIBLE;
    }

    public void setImageBitmap(Bitmap templateImage) {
        this.image.setImageBitmap(templateImage);
    }

    @Override
    public void setSelected(boolean flag) {
        this.checkIcon.setVisibility(flag ? View.VISIBLE : View.GONE);
        // Selected tiles have a transparent title background, and unselected ones a translucent
        // black one.
        this.titleView.setBackgroundColor(flag ? Color.TRANSPARENT : 0x4C000000);
    }

    public void setTitle(int resid) {
        this.titleView.setText(resid);
    }
}
