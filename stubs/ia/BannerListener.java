package ia;

/** Stand-in for the maker's ad library's banner listener: hears the banner shown or gone, with its height. */
public interface BannerListener {

    void onBannerChanged(int visibility, int bannerHeight);
}
