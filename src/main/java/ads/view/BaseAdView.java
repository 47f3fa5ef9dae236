package ads.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import admodel.AdData;
import lze.je.R;

/**
 * The view of a web-API ad: shows its title and description in the subclass's layout, and
 * reports its show once it is on screen, a touch as a click, and a touch on its close mark as a
 * close, after which it takes itself off the screen.
 */
public abstract class BaseAdView extends FrameLayout {
    protected AdData mWAAdData;
    private boolean shown;

    public BaseAdView(@NonNull Context context, @NonNull AdData adData) {
        super(context);
        mWAAdData = adData;
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        ((TextView) findViewById(R.id.ad_title)).setText(adData.getTitle());
        ((TextView) findViewById(R.id.ad_desc)).setText(adData.getDesc());
        setOnClickListener(v -> notifyAdClick());
        findViewById(R.id.ad_close).setOnClickListener(v -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            notifyAdClose();
        });
    }

    public abstract int getLayoutId();

    public abstract void notifyAdShow();

    public abstract void notifyAdClick();

    public abstract void notifyAdClose();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            notifyAdShow();
        }
    }
}
