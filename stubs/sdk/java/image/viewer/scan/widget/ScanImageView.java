// Stand-in for the image viewer's ScanImageView: a plain ImageView that shows the whole picture.
package image.viewer.scan.widget;

import android.content.Context;
import android.widget.ImageView;

public class ScanImageView extends ImageView {

    public ScanImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
