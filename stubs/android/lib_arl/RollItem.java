// Stand-in for the lib_arl banner library, which is not served: an image URL and a title.
package lib_arl;

public class RollItem implements IRollItem {
    private final String imageUrl;
    private final String title;

    public RollItem(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
