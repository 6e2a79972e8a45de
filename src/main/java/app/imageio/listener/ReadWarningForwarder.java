/*
 * Passes each reader warning message to the session's static warning handler, discarding which
 * reader raised it.
 */
package app.imageio.listener;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadWarningListener;

class ReadWarningForwarder implements IIOReadWarningListener {
    final ReadSession session;

    ReadWarningForwarder(ReadSession session) {
        this.session = session;
    }

    @Override
    public void warningOccurred(ImageReader source,String warning){
      ReadSession.warningOccurred(session, warning);
    }
}
