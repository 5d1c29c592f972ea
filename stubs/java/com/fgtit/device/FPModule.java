/*
 * Stand-in for FPModule of the fingerprint terminal's com.fgtit.device reader library, which no
 * package registry serves. A small working replacement written from the app's caller
 * (Utility/Fingerprint/NewFingerprintHelper and its mHandler), not the maker's code. There is no
 * glass here: placeFinger(byte[]) stands for a finger touching it, so a run or a test can place
 * one. The template of a finger is a deterministic 512-byte hash expansion of the finger's bytes.
 *
 * Messages posted to the handler given to SetContextHandler (what, arg1):
 *   1, 0   OpenDevice: the reader is open
 *   2      GenerateTemplate: waiting, place a finger
 *   7      image ready (GetBmpImage)
 *   3      lift the finger (when SetLastCheckLift(true))
 *   5, 1   template ready (GetTemplateByGen)
 *   5, 0   no template: reader closed, matcher not initialised, or no finger before the time-out
 */
package com.fgtit.device;

import android.content.Context;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FPModule {

    private static final int MSG_OPEN = 1;
    private static final int MSG_PLACE_FINGER = 2;
    private static final int MSG_LIFT_FINGER = 3;
    private static final int MSG_TEMPLATE = 5;
    private static final int MSG_IMAGE = 7;

    private static final int TEMPLATE_SIZE = 512;
    /** The sensor image: 8-bit grayscale BMP, 1078-byte header + 256 x 360 pixels = 93238 bytes. */
    private static final int IMAGE_WIDTH = 256;
    private static final int IMAGE_HEIGHT = 360;
    private static final int BMP_PIXEL_OFFSET = 14 + 40 + 256 * 4;

    /** There is one reader: every module shares its glass. Guards the static fields below. */
    private static final Object GLASS = new Object();
    /** The finger lying on the glass, until a capture takes it. */
    private static byte[] fingerOnGlass;
    /** Captures waiting on the glass for a finger. */
    private static int waitingCaptures = 0;

    private Handler mHandler;
    private int timeOutMillis = 10000;
    private boolean lastCheckLift = false;
    private MessageDigest digest;
    private boolean opened = false;
    private Capture current;

    private volatile byte[] lastTemplate = new byte[0];
    private volatile byte[] lastImage;

    public FPModule() {
    }

    /**
     * A finger touches the glass. A capture waiting for a finger takes it (this returns once that
     * capture has posted its messages); with none waiting, the finger stays on the glass and the
     * next GenerateTemplate takes it at once. Each placed finger is captured once.
     */
    public static void placeFinger(byte[] finger) {
        synchronized (GLASS) {
            byte[] placed = finger.clone();
            fingerOnGlass = placed;
            GLASS.notifyAll();
            long deadline = System.currentTimeMillis() + 2000;
            while (fingerOnGlass == placed && waitingCaptures > 0) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                try {
                    GLASS.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    public void SetContextHandler(Context context, Handler handler) {
        mHandler = handler;
    }

    /** Longest wait of a capture for a finger, in milliseconds. */
    public void SetTimeOut(int timeOut) {
        timeOutMillis = timeOut;
    }

    /** When set, a capture asks for the finger to be lifted (message 3) before the template. */
    public void SetLastCheckLift(boolean checkLift) {
        lastCheckLift = checkLift;
    }

    /** Readies the template generator; GenerateTemplate fails until this has run. */
    public void InitMatch() {
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            digest = null;
        }
    }

    public void OpenDevice() {
        opened = true;
        post(mHandler, MSG_OPEN, 0);
    }

    /** Stops a waiting capture and closes the reader. */
    public void CloseDevice() {
        cancelCapture();
        opened = false;
    }

    /** Stops a waiting capture. */
    public void Cancle() {
        cancelCapture();
    }

    /**
     * Starts one capture (the app always asks for 1 impression): waits off the calling thread, at
     * most the time-out, for a finger on the glass, then posts 7, 3 (if lift is checked) and 5/1.
     * A capture already running is stopped first.
     */
    public void GenerateTemplate(int count) {
        cancelCapture();
        if (!opened || digest == null) {
            post(mHandler, MSG_TEMPLATE, 0);
            return;
        }
        final Capture capture = new Capture(mHandler, timeOutMillis, lastCheckLift);
        post(mHandler, MSG_PLACE_FINGER, 0);
        synchronized (GLASS) {
            current = capture;
            if (fingerOnGlass != null) {
                capture.takeFinger();
                return;
            }
            waitingCaptures++;
        }
        Thread waiter = new Thread(new Runnable() {
            @Override
            public void run() {
                capture.await();
            }
        }, "FPModule-capture");
        waiter.setDaemon(true);
        waiter.start();
    }

    /** Copies the last generated template (512 bytes) into buffer; returns the bytes copied. */
    public int GetTemplateByGen(byte[] buffer) {
        byte[] template = lastTemplate;
        int size = Math.min(buffer.length, template.length);
        System.arraycopy(template, 0, buffer, 0, size);
        return size;
    }

    /** Copies the last captured image, a BMP file, into buffer; returns its size (0 if none fits). */
    public int GetBmpImage(byte[] buffer) {
        byte[] image = lastImage;
        if (image == null || buffer.length < image.length) {
            return 0;
        }
        System.arraycopy(image, 0, buffer, 0, image.length);
        return image.length;
    }

    private void cancelCapture() {
        synchronized (GLASS) {
            if (current != null) {
                current.cancelled = true;
                current = null;
                GLASS.notifyAll();
            }
        }
    }

    private static void post(Handler handler, int what, int arg1) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }

    /** One capture: waits for the finger, then makes the image and template and reports them. */
    private class Capture {
        private final Handler handler;
        private final long timeOut;
        private final boolean checkLift;
        private boolean cancelled = false;

        Capture(Handler handler, int timeOut, boolean checkLift) {
            this.handler = handler;
            this.timeOut = timeOut;
            this.checkLift = checkLift;
        }

        /** Runs on the waiting thread, which holds a count in waitingCaptures. */
        void await() {
            synchronized (GLASS) {
                try {
                    long deadline = System.currentTimeMillis() + timeOut;
                    while (fingerOnGlass == null && !cancelled) {
                        long left = deadline - System.currentTimeMillis();
                        if (left <= 0) {
                            break;
                        }
                        try {
                            GLASS.wait(left);
                        } catch (InterruptedException e) {
                            cancelled = true;
                        }
                    }
                    if (cancelled) {
                        return;
                    }
                    if (fingerOnGlass == null) {
                        // Time-out: no finger came.
                        current = null;
                        post(handler, MSG_TEMPLATE, 0);
                        return;
                    }
                    takeFinger();
                } finally {
                    waitingCaptures--;
                    GLASS.notifyAll();
                }
            }
        }

        /** Called holding GLASS with a finger on the glass. */
        void takeFinger() {
            byte[] finger = fingerOnGlass;
            fingerOnGlass = null;
            if (current == this) {
                current = null;
            }
            byte[] template = makeTemplate(finger);
            lastImage = makeBmpImage(template);
            lastTemplate = template;
            post(handler, MSG_IMAGE, 0);
            if (checkLift) {
                post(handler, MSG_LIFT_FINGER, 0);
            }
            post(handler, MSG_TEMPLATE, 1);
        }
    }

    /** 512 bytes: SHA-256 of (block number, finger) for blocks 0..15. */
    private byte[] makeTemplate(byte[] finger) {
        byte[] template = new byte[TEMPLATE_SIZE];
        int block = 0;
        for (int offset = 0; offset < TEMPLATE_SIZE; offset += 32) {
            digest.reset();
            digest.update((byte) block++);
            digest.update(finger);
            byte[] hash = digest.digest();
            System.arraycopy(hash, 0, template, offset, Math.min(hash.length, TEMPLATE_SIZE - offset));
        }
        return template;
    }

    /**
     * A grayscale BMP of ridges around a core, placed and spaced by the template, so different
     * fingers look different and the same finger looks the same.
     */
    private static byte[] makeBmpImage(byte[] template) {
        int pixels = IMAGE_WIDTH * IMAGE_HEIGHT;
        int size = BMP_PIXEL_OFFSET + pixels;
        ByteBuffer bmp = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        // file header
        bmp.put((byte) 'B').put((byte) 'M').putInt(size).putInt(0).putInt(BMP_PIXEL_OFFSET);
        // info header: 8 bits a pixel, no compression, 256 palette entries
        bmp.putInt(40).putInt(IMAGE_WIDTH).putInt(IMAGE_HEIGHT).putShort((short) 1).putShort((short) 8)
                .putInt(0).putInt(pixels).putInt(2835).putInt(2835).putInt(256).putInt(0);
        for (int i = 0; i < 256; i++) {
            bmp.put((byte) i).put((byte) i).put((byte) i).put((byte) 0);
        }

        double coreX = IMAGE_WIDTH / 2.0 + ((template[0] & 0xff) - 128) / 6.0;
        double coreY = IMAGE_HEIGHT / 2.0 + ((template[1] & 0xff) - 128) / 6.0;
        double period = 6.0 + (template[2] & 0xff) / 64.0;
        double twist = ((template[3] & 0xff) - 128) / 64.0;
        double phase = (template[4] & 0xff) * Math.PI / 128.0;
        double radiusX = IMAGE_WIDTH * 0.42;
        double radiusY = IMAGE_HEIGHT * 0.45;
        // BMP rows run bottom-up.
        for (int row = 0; row < IMAGE_HEIGHT; row++) {
            int y = IMAGE_HEIGHT - 1 - row;
            for (int x = 0; x < IMAGE_WIDTH; x++) {
                double dx = x - coreX;
                double dy = y - coreY;
                double ex = dx / radiusX;
                double ey = dy / radiusY;
                int gray;
                if (ex * ex + ey * ey > 1.0) {
                    gray = 255;
                } else {
                    double r = Math.sqrt(dx * dx + dy * dy * 0.64);
                    double angle = Math.atan2(dy, dx);
                    double wave = Math.sin(2 * Math.PI * r / period + twist * angle + phase);
                    gray = wave > 0 ? 40 : 225;
                }
                bmp.put((byte) gray);
            }
        }
        return bmp.array();
    }
}
