/*
 * Reads an MP3 over HTTP, finds the embedded album-cover picture in its ID3 tag, and decodes it as
 * a downsampled Bitmap. getBitmapFormMp3 opens the stream with getInputStream and hands it to
 * pase, which walks the tag's frames using readbyte, byteArrayToInt, readline and readpic. pase
 * reports through instance fields rather than its return value, so getBitmapFormMp3 reads
 * Picture_data after the parse. Because those fields are shared, one instance should not run two
 * downloads at the same time.
 */
package com.lz.smart.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lz.smart.log.LogUtil;
import com.steel.tools.data.SteelDataType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetPhotoFromMP3 {


    /**
     * The three header bytes that follow the ID3 magic, stored by pase and not read again by the
     * code here.
     */
    byte Ver;
    byte Revision;
    byte Flag;


    /**
     * Parts of the cover frame body, filled by pase in stream order; Picture_data is what
     * getBitmapFormMp3 decodes.
     */
    byte encoding;
    byte[] Mime;
    byte Picture_type;
    byte[] Description;
    byte[] Picture_data;

    /**
     * Returns false on every path, so callers tell success by whether Picture_data was filled.
     */
    public boolean pase(InputStream inputstream) {
        byte[] buf = new byte[1024];
        int len;
        try {

            //读取MP3头部10byte
            len = readbyte(buf, 3, inputstream);

            //3byte “ID3”
            if ((len != 3) || (buf[0] != 0x49) || (buf[1] != 0x44) || (buf[2] != 0x33)) {
                return false;
            }

            Ver = (byte) inputstream.read();
            Revision = (byte) inputstream.read();
            Flag = (byte) inputstream.read();
            len = readbyte(buf, 4, inputstream);
            //4byte 标签大小
            if (len != 4) {
                return false;
            }

            // Only the low 7 bits of each size byte count, which makes the tag size a 28-bit
            // value.
            buf[0] &= 0x7f;
            buf[1] &= 0x7f;
            buf[2] &= 0x7f;
            buf[3] &= 0x7f;

            // Example: size bytes 00 00 02 01 give (2 << 7) | 1 = 257 bytes of tag body after the
            // 10-byte header.
            int size = (buf[0] << 21) | (buf[1] << 14) | (buf[2] << 7) | buf[3];  //完取标签大小

            // now_len counts tag body bytes used so far, frame headers included; reaching size
            // without a cover ends the parse.
            int now_len = 0;
            while (true) {  //直到读完所取标签大小
                if (now_len >= size) {
                    return false;
                }
                // A frame header is 10 bytes: a 4-byte ID in buf[0..3], a 4-byte size in
                // buf[4..7], then two flag bytes.
                len = readbyte(buf, 10, inputstream);
                if (len != 10) {
                    return false;
                }
                now_len += 10;
                // The frame size is read as a plain big-endian int, without the 7-bit masking used
                // for the tag size.
                len = byteArrayToInt(buf, 4);
                // Rejects a frame claiming more bytes than the tag has left, so a skip or picture
                // read cannot run past the tag.
                if (len < 0 || len > size - now_len) {
                    return false;
                }

                now_len += len;

                if (len != 0) {
                    // Matching this frame ID ends the parse after its body is read, whether or not
                    // picture bytes were found.
                    if (buf[0] == 0x41 && buf[1] == 0x50 && buf[2] == 0x49 && buf[3] == 0x43) {
                        //找到专辑封面Tag
                        int have_get = 0;
                        // have_get counts the body bytes read before the image, so len - have_get
                        // is taken as the picture length.
                        encoding = (byte) inputstream.read();
                        have_get++;
                        Mime = readline(inputstream, false);
                        have_get = (Mime.length + 1);

                        Picture_type = (byte) inputstream.read();
                        have_get++;

                        // encoding 1 makes readline look for a two-byte zero terminator instead of
                        // a single zero.
                        Description = readline(inputstream, (encoding == 1));
                        have_get += (Description.length);

                        //得到专辑封面数据
                        if (len - have_get <= 0) {
                            return false;
                        }
                        Picture_data = readpic(len - have_get, inputstream);
                        return false;
                    }
                    // Other frames are skipped unread; a short skip means the stream ended, so
                    // parsing stops.
                    int skipped = readbyte(null, len, inputstream);
                    if (skipped != len) {
                        return false;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns null when url is empty, the connection fails, no cover is found or decoding fails.
     */
    public Bitmap getBitmapFormMp3(String url) {
        Bitmap bitmap = null;
        // Cleared first so a cover left by an earlier call is not decoded when this parse finds
        // none.
        Picture_data = null;
        if (!SteelDataType.isEmpty(url)) {
            InputStream inputStream = getInputStream(url);
            if (!SteelDataType.isEmpty(inputStream)) {
                try {
                    pase(inputStream);
                } catch (Exception e) {
                }

                if (!SteelDataType.isEmpty(Picture_data) && Picture_data.length > 0) {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // This pass only fills outWidth and outHeight without allocating pixels, which
                    // calculateInSampelSize needs.
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(Picture_data, 0, Picture_data.length, opts);
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = calculateInSampelSize(opts, 176, 176);
                    LogUtil.i("ryan", "getBitmapFormMp3():Picture_data.length = " + Picture_data.length);
                    bitmap = BitmapFactory.decodeByteArray(Picture_data, 0, Picture_data.length, opts);
                    LogUtil.i("ryan", "getBitmapFormMp3():bm = " + SteelDataType.isEmpty(bitmap));
                } else {
                    LogUtil.i("ryan", "getBitmapFormMp3():Picture_data is null ");
                }
            }
            // The stream is closed whatever the parse outcome.
            if (!SteelDataType.isEmpty(inputStream)) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return bitmap;
    }

    /**
     * Returns 1 when the image fits both limits; otherwise the shorter side divided by its limit,
     * rounded. Example: 400x300 with 176x176 gives round(300 / 176) = 2.
     */
    public static int calculateInSampelSize(BitmapFactory.Options opts, int reqWidth, int reqHidth) {
        int height = opts.outHeight;
        int width = opts.outWidth;
        int inSampleSize = 1;
        if (height > reqHidth || width > reqWidth) {
            //计算出图片的宽/高和请求的宽/高的比率
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHidth);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }

        }
        return inSampleSize;
    }

    /**
     * Returns null, after printing the trace, if the URL is malformed or the connection fails.
     */
    private InputStream getInputStream(String mUrlStr) {
        InputStream inputStream = null;
        try {
            URL mUrl = new URL(mUrlStr);
            HttpURLConnection httpURLConnection;
            httpURLConnection = (HttpURLConnection) mUrl.openConnection();
            inputStream = httpURLConnection.getInputStream();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }


    /**
     * Reads four bytes big-endian from off; bytes 00 00 01 02 give 258. The caller must ensure off
     * + 3 is inside b.
     */
    public int byteArrayToInt(byte[] b, int off) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i + off] & 0xFF) << shift;
        }
        return value;
    }

    /**
     * Chunk length m is capped at 1024 and shrinks to the bytes still counted in size, so the loop
     * stops once size reaches zero or the stream ends.
     */
    private byte[] readpic(int size, InputStream inputstream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        byte[] buf = new byte[1024];
        int m;
        if (size < 1024) {
            m = size;
        } else {
            m = 1024;
        }

        int data;
        int len;

        try {

            // skip leading zero bytes before the picture data
            while (true) {
                data = inputstream.read();
                if (data == -1) {
                    break;
                }
                if (data == 0) {
                    continue;
                }
                byteArrayOutputStream.write(data);
                break;
            }

            while ((len = inputstream.read(buf, 0, m)) != -1) {
                byteArrayOutputStream.write(buf, 0, len);
                size -= len;
                if (size < 1024) {
                    m = size;
                } else {
                    m = 1024;
                }
                if (m == 0) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Returns the bytes up to the terminator, which is consumed but not stored. A zero followed by
     * a non-zero byte is kept as a pair in two-byte mode.
     */
    private byte[] readline(InputStream inputstream, boolean encoding) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int data;
        int data2;
        try {
            if (!encoding) {
                while ((data = inputstream.read()) != -1) {
                    if (data == 0) {
                        break;
                    }
                    byteArrayOutputStream.write(data);
                }
            } else {
                while ((data = inputstream.read()) != -1) {
                    if (data == 0) {
                        data2 = inputstream.read();
                        if (data2 == -1 || data2 == 0) {
                            break;
                        }
                        byteArrayOutputStream.write(data);
                        byteArrayOutputStream.write(data2);
                    } else {
                        byteArrayOutputStream.write(data);
                    }

                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toByteArray();
    }


    /**
     * Loops because read and skip may handle fewer bytes than asked; a null buf means skip buflen
     * bytes instead. The count returned is below buflen at end of stream or after an exception.
     */
    public int readbyte(byte[] buf, int buflen, InputStream inputstream) {
        int have_read = 0;
        int len;
        try {
            if (buf != null) {

                while ((len = inputstream.read(buf, have_read, buflen - have_read)) != -1) {
                    have_read += len;
                    if (have_read == buflen) {
                        break;
                    }
                }
            } else {

                int ret;
                // A skip of zero ends the loop, which the caller sees as a short count.
                while ((ret = (int) inputstream.skip(buflen - have_read)) > 0) {
                    have_read += ret;
                    if (have_read == buflen) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return have_read;
    }
}
