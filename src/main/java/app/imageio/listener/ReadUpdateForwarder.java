/*
 * Relays read-update events for the main image to static handlers on ReadSession, passing the
 * stored session first and dropping the ImageReader source. Pass start, pixel updates and pass
 * completion are forwarded with their region, period and band arguments unchanged, so the session
 * sees the geometry the reader reported.
 */
package app.imageio.listener;

import java.awt.image.BufferedImage;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadUpdateListener;

class ReadUpdateForwarder implements IIOReadUpdateListener {
    final ReadSession session;

    ReadUpdateForwarder(ReadSession session) {
        this.session = session;
    }

    @Override
    public void imageUpdate(ImageReader source,BufferedImage image,int minX,int minY,int width,int height,int periodX,int periodY,int[] bands){
      ReadSession.imageUpdate(session, image, minX,minY,width,height,periodX,periodY,bands);
    }
    @Override
    public void passComplete(ImageReader source,BufferedImage image){
      ReadSession.passComplete(session, image);
    }
    @Override
    public void passStarted(ImageReader source,BufferedImage image,int pass,int minPass,int maxPass,int minX,int minY,int periodX,int periodY,int[] bands){
      ReadSession.passStarted(session, image, pass,minPass,maxPass,minX,minY,periodX,periodY,bands);
    }
    /**
     * Thumbnail passes and updates are ignored, so thumbnail decoding produces no session calls.
     */
    @Override
    public void thumbnailPassComplete(ImageReader source,BufferedImage thumbnail){}
    @Override
    public void thumbnailPassStarted(ImageReader source,BufferedImage thumbnail,int pass,int minPass,int maxPass,int minX,int minY,int periodX,int periodY,int[] bands){}
    @Override
    public void thumbnailUpdate(ImageReader source,BufferedImage thumbnail,int minX,int minY,int width,int height,int periodX,int periodY,int[] bands){}
}
