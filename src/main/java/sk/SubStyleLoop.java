package sk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import gm.AdData;
import rc.AppContextHolder;

/**
 * Base of a slot loader that walks a location's sub-style list: the subclass sets
 * {@link #mLocationCode}, starts in {@link #loadAd()}, fills {@link #mSubStyleList} and tries the
 * first sub-style; each failure calls {@link #nextLoad()}, which tries the next one, and past the
 * last one {@link #endOfLoop()} ends the walk. {@link #getCurSubStyle()} and
 * {@link #getIsLastData()} tell the current step (the loaders' sub style and cycle end).
 * Java, since Kotlin subclasses read {@code curSubStyle} both as a getter and as a property.
 */
public abstract class SubStyleLoop {
    public static final String TAG = "SubStyleLoop";

    public String mLocationCode = "";
    public List<String> mSubStyleList = new ArrayList<>();

    /** The list the cursor walks; a new list assigned to mSubStyleList starts again at its head. */
    private List<String> walkedList;
    private int cursor;

    public abstract void loadAd();

    public abstract void loadSubStyle(String locationCode, String subStyle);

    public void onBiddingResult(AdData ad) {
    }

    public void loadCachedAd() {
    }

    public Context getContext() {
        return AppContextHolder.INSTANCE.getAppContext();
    }

    private int cursor() {
        if (walkedList != mSubStyleList) {
            walkedList = mSubStyleList;
            cursor = 0;
        }
        return cursor;
    }

    public String getCurSubStyle() {
        int index = cursor();
        if (mSubStyleList == null || index >= mSubStyleList.size()) {
            return "";
        }
        return mSubStyleList.get(index);
    }

    public boolean getIsLastData() {
        return mSubStyleList == null || cursor() >= mSubStyleList.size() - 1;
    }

    /** Tries the next sub-style of the list, or ends the loop after the last one. */
    public void nextLoad() {
        int next = cursor() + 1;
        if (mSubStyleList == null || next >= mSubStyleList.size()) {
            endOfLoop();
            return;
        }
        cursor = next;
        Log.d(TAG, describeState());
        loadSubStyle(mLocationCode, mSubStyleList.get(next));
    }

    /** Every sub-style was tried: the walk ends, and the next list starts at its head. */
    public void endOfLoop() {
        Log.d(TAG, describeState() + " end of loop");
        walkedList = null;
        cursor = 0;
    }

    public String describeState() {
        return mLocationCode + " " + getCurSubStyle();
    }
}
