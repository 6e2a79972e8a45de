package app.imageio.listener;

import javax.imageio.ImageReader;

class ReadProgressForwarder extends ReadProgressAdapter {
    final ReadSession session;

    ReadProgressForwarder(ReadSession session) {
        super(session);
        this.session = session;
    }

    @Override
    public void imageProgress(ImageReader source,float percentageDone){
      ReadSession.imageProgress(session, percentageDone);
    }
}
