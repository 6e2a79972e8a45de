/*
 * Forwards the writer's main-image percentage progress to the session's static handler; other
 * progress events stay empty.
 */
package app.imageio.listener;

import javax.imageio.ImageWriter;

class WriteProgressForwarder extends WriteProgressAdapter {
    WriteProgressForwarder(WriteSession session) {
        super(session);
    }

    @Override
    public void imageProgress(ImageWriter source,float percentageDone){
      WriteSession.imageProgress(session, percentageDone);
    }
}
