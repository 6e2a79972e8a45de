/*
 * Gives every write-progress callback an empty body so a subclass can override a single event. It
 * holds the session supplied at construction for subclasses to forward to and does nothing with it
 * itself.
 */
package app.imageio.listener;

import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteProgressListener;

class WriteProgressAdapter implements IIOWriteProgressListener {
    final WriteSession session;

    WriteProgressAdapter(WriteSession session) {
        this.session = session;
    }

    @Override
    public void imageComplete(ImageWriter source){}
    @Override
    public void imageProgress(ImageWriter source,float percentageDone){}
    @Override
    public void imageStarted(ImageWriter source,int imageIndex){}
    @Override
    public void thumbnailComplete(ImageWriter source){}
    @Override
    public void thumbnailProgress(ImageWriter source,float percentageDone){}
    @Override
    public void thumbnailStarted(ImageWriter source,int imageIndex,int thumbnailIndex){}
    @Override
    public void writeAborted(ImageWriter source){}
}
