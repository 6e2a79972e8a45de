/*
 * Passes each writer warning, with the index of the image it concerns, to the session's static
 * warning handler.
 */
package app.imageio.listener;

import javax.imageio.ImageWriter;
import javax.imageio.event.IIOWriteWarningListener;

class WriteWarningForwarder implements IIOWriteWarningListener {
    final WriteSession session;

    WriteWarningForwarder(WriteSession session) {
        this.session = session;
    }

    @Override
    public void warningOccurred(ImageWriter source,int imageIndex,String warning){
      WriteSession.warningOccurred(session, imageIndex,warning);
    }
}
