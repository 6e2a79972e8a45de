/*
 * Forwards only the main image's percentage progress to the session's static handler; other
 * progress events stay empty.
 */
package app.imageio.listener;

import javax.imageio.ImageReader;

class ReadProgressForwarder extends ReadProgressAdapter {
    ReadProgressForwarder(ReadSession session) {
        super(session);
    }

    @Override
    public void imageProgress(ImageReader source,float percentageDone){
      ReadSession.imageProgress(session, percentageDone);
    }
}
