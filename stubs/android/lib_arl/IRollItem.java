// Stand-in for the lib_arl banner library, which is not served: one banner item.
package lib_arl;

public interface IRollItem {
    String getImageUrl();

    String getTitle();
}
