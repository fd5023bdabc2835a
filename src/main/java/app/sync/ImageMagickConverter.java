/*
 * Converts and measures images with the ImageMagick command-line tools through im4java. The
 * constructor copies the source stream into a temp file. renderImage runs convert on that file, or
 * on its own previous output, and collects the result in memory. The identify-based methods parse
 * dimensions or the EXIF orientation from the text the tool prints. Every command first gets its
 * tool search path from configureSearchPath. dispose deletes the temp file, so call it only after
 * the file-based methods are no longer needed.
 */
package app.sync;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.im4java.core.ConvertCmd;
import org.im4java.core.IM4JavaException;
import org.im4java.core.IMOperation;
import org.im4java.core.IdentifyCmd;
import org.im4java.core.ImageCommand;
import org.im4java.process.ArrayListOutputConsumer;
import org.im4java.process.Pipe;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ImageMagickConverter implements ImageConverter {
  private static final Logger log = LoggerFactory.getLogger(ImageMagickConverter.class);

  private File origFile;
  /**
   * The bytes of the most recent renderImage result; later calls can scale down from these instead
   * of the original file.
   */
  private byte[] lastOutput;
  /**
   * Text after the last dot of the source name, kept as given (for example "photo.JPG" gives
   * "JPG"). It stays null when the name has no dot or starts with its only dot.
   */
  private String extension;

  /**
   * Checks that both convert and identify work. It renders ImageMagick's built-in GRANITE pattern
   * at 32x32 as JPEG to stdout, then measures those bytes. The result is true only when the
   * measurement reads back 32 by 32. Any failure gives false, and unexpected throwables are also
   * logged.
   */
  static boolean testImageMagick() {
    try {
      ImageMagickConverter test = new ImageMagickConverter();
      ConvertCmd cmd = new ConvertCmd();
      configureSearchPath(cmd);
      IMOperation renderOp = new IMOperation();
      renderOp.addImage("magick:GRANITE");
      renderOp.autoOrient();
      renderOp.resize(32,32);
      renderOp.addImage("jpg:-");
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      cmd.setOutputConsumer(new Pipe(null, out));
      cmd.run(renderOp);
      Dimensions dim = test.identifyBytes(out.toByteArray());
      return dim.getWidth() == 32 && dim.getHeight() == 32;
    } catch (IM4JavaException x) {
      return false;
    } catch (IOException x) {
      return false;
    } catch (InterruptedException x) {
      return false;
    } catch (ImageException x) {
      return false;
    } catch (Throwable t) {
      log.error("Error testing for IM4J", t);
      return false;
    }
  }

  /**
   * Used only by testImageMagick; all fields stay null, so only identifyBytes is usable on this
   * instance.
   */
  private ImageMagickConverter() {
  }

  public ImageMagickConverter(TransferContext in) throws ImageException {
    try {
      InputStream inS = in.openInputStream();
      try {
        int dot = in.getName().lastIndexOf('.');
        if (dot > 0 && dot < in.getName().length()) {
          extension = in.getName().substring(dot+1);
        }
        // SVG sources get a temp file with a .svg suffix; all other sources use the default temp
        // suffix.
        if ("svg".equalsIgnoreCase(extension)) {
          origFile = File.createTempFile("imgconvert", ".svg");
        } else {
          origFile = File.createTempFile("imgconvert", null);
        }
        FileOutputStream origOut = new FileOutputStream(origFile);
        try {
          Streams.copy(inS, origOut, null);
        } finally {
          origOut.close();
        }
      } catch (AuthenticationException e) {
        throw new ImageException(e);
      } finally {
        inS.close();
      }
    } catch (IOException e) {
      throw new ImageException(e);
    }
  }

  public byte[] renderImage(int maxWidth, int maxHeight, int quality, boolean formatBest, boolean scaleOnly) throws ImageException {
    boolean reconvert;
    if (lastOutput != null) {
      Dimensions lastDim = identifyBytes(lastOutput);
      // Previous output is reused only if it is at least as large as the request on both axes. For
      // example, a last output of 200x150 with a 100x100 request reconverts from the bytes, while
      // a 300x100 request goes back to the original file.
      reconvert = lastDim.getWidth() >= maxWidth && lastDim.getHeight() >= maxHeight;
    } else {
      reconvert = false;
    }
    ConvertCmd cmd = new ConvertCmd();
    configureSearchPath(cmd);
    IMOperation renderOp = new IMOperation();
    ByteArrayInputStream in;
    if (reconvert) {
      renderOp.addImage("-");
      in = new ByteArrayInputStream(lastOutput);
    } else {
      // "[0]" makes ImageMagick read only the first frame or page of the source.
      renderOp.addImage(origFile.getAbsolutePath() + "[0]");
      in = null;
    }
    // A quality of -1 leaves ImageMagick's default quality in place.
    if (quality != -1)
      renderOp.quality((double)quality);
    renderOp.autoOrient();
    // The ">" flag only shrinks images that exceed the box and never enlarges them. thumbnail
    // differs from resize in that ImageMagick also strips profiles.
    if (scaleOnly)
      renderOp.resize(maxWidth, maxHeight, ">");
    else
      renderOp.thumbnail(maxWidth, maxHeight, ">");
    if (formatBest)
      renderOp.addImage("-");
    else {
      // The check uses the original extension even when reconverting. PNG and GIF are flattened
      // onto white because JPEG output has no transparency.
      if ("png".equalsIgnoreCase(extension) || "gif".equalsIgnoreCase(extension)) {
        renderOp.background("white");
        renderOp.flatten();
      }
      renderOp.addImage("jpg:-");
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    Pipe pipe = new Pipe(in, out);
    // stdin is wired only when reconverting; otherwise the pipe's input stream is null.
    if (reconvert)
      cmd.setInputProvider(pipe);
    cmd.setOutputConsumer(pipe);
    try {
      cmd.run(renderOp);
    } catch (IM4JavaException x) {
      throw new ImageException(x);
    } catch (IOException x) {
      throw new ImageException(x);
    } catch (InterruptedException x) {
      throw new ImageException(x);
    }
    byte[] thumb = out.toByteArray();
    // Storing the result makes the next call's reuse check depend on it, so the order of requests
    // changes which source gets scaled.
    lastOutput = thumb;
    return thumb;
  }
  
  public ImageSize getSourceDimensions() throws ImageException {
    return identifyFile(origFile);
  }

  public ImageSize identifyBytes(byte[] data) throws ImageException {
    IdentifyCmd cmd = new IdentifyCmd();
    configureSearchPath(cmd);
    IMOperation identifyOp = new IMOperation();
    // The trailing "x" separates the values of successive frames. For example, "640x480x640x480x"
    // splits into 640 and 480 first, so the first frame is used. Empty output or fewer than two
    // parts raises ImageException.
    identifyOp.format("%Wx%Hx");
    identifyOp.addImage("-");
    ArrayListOutputConsumer consumer = new ArrayListOutputConsumer();
    cmd.setInputProvider(new Pipe(new ByteArrayInputStream(data), null));
    cmd.setOutputConsumer(consumer);
    try {
      cmd.run(identifyOp);
      ArrayList out = consumer.getOutput();
      if (out.size() <= 0) {
        throw new ImageException();
      }
      String[] dimensions = ((String)out.get(0)).split("x");
      if (dimensions.length < 2) {
        throw new ImageException();
      }
      String widthS = dimensions[0];
      String heightS = dimensions[1];
      try {
        return new ImageSize(Integer.parseInt(widthS), Integer.parseInt(heightS));
      } catch (NumberFormatException x) {
        throw new ImageException(x);
      }
    } catch (IOException x) {
      throw new ImageException(x);
    } catch (InterruptedException x) {
      throw new ImageException(x);
    } catch (IM4JavaException x) {
      throw new ImageException(x);
    }
  }

  /**
   * Accepts only jpg, jpeg, gif and png by extension, ignoring case; a null extension gives false.
   */
  public boolean isSupportedImage() {
    if (!("jpg".equalsIgnoreCase(extension) ||
          "jpeg".equalsIgnoreCase(extension) ||
          "gif".equalsIgnoreCase(extension) ||
          "png".equalsIgnoreCase(extension)))
      return false;
    return true;
  }

  private ImageSize identifyFile(File file) throws ImageException {
    IdentifyCmd cmd = new IdentifyCmd();
    configureSearchPath(cmd);
    IMOperation identifyOp = new IMOperation();
    identifyOp.format("%Wx%Hx");
    identifyOp.addImage(file.getAbsolutePath() + "[0]");
    ArrayListOutputConsumer consumer = new ArrayListOutputConsumer();
    cmd.setOutputConsumer(consumer);
    try {
      cmd.run(identifyOp);
      ArrayList out = consumer.getOutput();
      if (out.size() <= 0) {
        throw new ImageException();
      }
      String[] dimensions = ((String)out.get(0)).split("x");
      if (dimensions.length < 2) {
        throw new ImageException();
      }
      String widthS = dimensions[0];
      String heightS = dimensions[1];
      return new ImageSize(Integer.parseInt(widthS), Integer.parseInt(heightS));
    } catch (NumberFormatException x) {
      throw new ImageException(x);
    } catch (IOException x) {
      throw new ImageException(x);
    } catch (InterruptedException x) {
      throw new ImageException(x);
    } catch (IM4JavaException x) {
      throw new ImageException(x);
    }
  }

  public Orientation getExifOrientation() throws ImageException {
    IdentifyCmd cmd = new IdentifyCmd();
    configureSearchPath(cmd);
    IMOperation identifyOp = new IMOperation();
    // The tool prints an empty line when the image has no EXIF orientation tag, which maps to
    // DEFAULT. Any other value must be a number, or the call raises ImageException.
    identifyOp.format("%[exif:orientation]");
    identifyOp.addImage(origFile.getAbsolutePath() + "[0]");
    ArrayListOutputConsumer consumer = new ArrayListOutputConsumer();
    cmd.setOutputConsumer(consumer);
    try {
      cmd.run(identifyOp);
      ArrayList out = consumer.getOutput();
      if (out.size() <= 0) {
        throw new ImageException();
      }
      String orientationS = (String)out.get(0);
      if (orientationS.length() == 0) {
        return Orientation.DEFAULT;
      }
      return Orientation.fromCode(Integer.parseInt(orientationS));
    } catch (NumberFormatException x) {
      throw new ImageException(x);
    } catch (IOException x) {
      throw new ImageException(x);
    } catch (InterruptedException x) {
      throw new ImageException(x);
    } catch (IM4JavaException x) {
      throw new ImageException(x);
    }
  }

  public void dispose() {
    origFile.delete();
  }

  /**
   * On systems whose os.name contains XP or 2000, the first PATH entry whose name contains
   * "magick" (ignoring case) becomes the search path. If there is none, the command keeps
   * im4java's default. Other systems search PATH with /opt/local/bin appended.
   */
  private static void configureSearchPath(ImageCommand cmd) {
    if (System.getProperty("os.name").contains("XP") ||
         System.getProperty("os.name").contains("2000")) {
      String[] pathDirs = System.getenv("PATH").split(File.pathSeparator);
      String magickPath = null;
      for (String dir : pathDirs) {
        if (dir.toLowerCase().contains("magick")) {
          magickPath = dir;
          break;
        }
      }
      if (magickPath != null)
        cmd.setSearchPath(magickPath);
    } else {
      cmd.setSearchPath(System.getenv("PATH") + File.pathSeparator + "/opt/local/bin");
    }
  }

  /**
   * getDimensions and getBytesDimensions expose getSourceDimensions and identifyBytes under the
   * Dimensions type.
   */
  public Dimensions getDimensions() throws ImageException {
    return getSourceDimensions();
  }

  public Dimensions getBytesDimensions(byte[] data) throws ImageException {
    return identifyBytes(data);
  }
}
