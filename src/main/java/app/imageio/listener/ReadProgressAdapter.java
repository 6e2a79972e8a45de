/*
 * Implements every read-progress callback as an empty method so a subclass overrides only the
 * events it needs. The session passed at construction is kept in a package-visible field as the
 * target subclasses forward to; the adapter itself never uses it.
 */
package app.imageio.listener;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

class ReadProgressAdapter implements IIOReadProgressListener {
    final ReadSession session;

    ReadProgressAdapter(ReadSession session) {
        this.session = session;
    }

    @Override
    public void imageComplete(ImageReader source){}
    @Override
    public void imageProgress(ImageReader source,float percentageDone){}
    @Override
    public void imageStarted(ImageReader source,int imageIndex){}
    @Override
    public void readAborted(ImageReader source){}
    @Override
    public void sequenceComplete(ImageReader source){}
    @Override
    public void sequenceStarted(ImageReader source,int minIndex){}
    @Override
    public void thumbnailComplete(ImageReader source){}
    @Override
    public void thumbnailProgress(ImageReader source,float percentageDone){}
    @Override
    public void thumbnailStarted(ImageReader source,int imageIndex,int thumbnailIndex){}
}
