package admodel;

/**
 * A web-API ad (the app's own ads, served by its ad server): the material the ad server sends
 * (id, title, description, price) and the listener its view reports show, click and close to.
 */
public class AdData {
    /** Hears what the user does with a shown web-API ad. */
    public interface Listener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }

    private String adId;
    private String title;
    private String desc;
    private double price;
    private transient Listener listener;

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public double getPrice() {
        return price;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
