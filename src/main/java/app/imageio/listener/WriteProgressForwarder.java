package app.imageio.listener;

import javax.imageio.ImageWriter;

class WriteProgressForwarder extends WriteProgressAdapter {
    final WriteSession session;

    WriteProgressForwarder(WriteSession session) {
        super(session);
        this.session = session;
    }

    @Override
    public void imageProgress(ImageWriter source,float percentageDone){
      WriteSession.imageProgress(session, percentageDone);
    }
}
