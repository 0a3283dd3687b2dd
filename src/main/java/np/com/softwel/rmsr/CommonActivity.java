/*
 * Base activity holding shared helpers for dialogs, reading and writing form fields, resizing,
 * rotating and captioning photos, and copying the working database file to and from an export
 * folder. All export folder paths go through getFileFolder, which picks an app-specific external
 * directory above Android Q and a fixed folder on shared external storage otherwise, so exportDB,
 * importDBFromSdCard and listOfFolders all see the same layout. exportDB copies the working
 * database into <folder>/<folder>.db, and importDBFromSdCard copies such a file back over it byte
 * for byte. The bitmap helpers work alone: scalePhoto caps size, setImageOrientation applies the
 * EXIF rotation, and writeTextOnDrawable stamps two captions onto a copy.
 */
package np.com.softwel.rmsr;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CommonActivity extends AppCompatActivity {

    /**
     * Joined to the device data directory and ex_db_name to locate the working database; exportDB
     * builds the same path by hand, so it must stay in step with CURRENT_DB_PATH.
     */
    public static final String db_path = "/data/np.com.softwel.rmsr/databases/";

    public static final String export_folder = "RMSR";
    public static final String ex_db_name = "rmsr_csm_ex.db";
    /**
     * Built once when the class loads, from shared external storage; getFileFolder uses it only on
     * Android Q and below.
     */
    public static final String export_path = Environment.getExternalStorageDirectory() + "/" + export_folder + "/";
    /**
     * Absolute path of the working database, the file that exportDB reads and importDBFromSdCard
     * overwrites.
     */
    public static final String CURRENT_DB_PATH = Environment.getDataDirectory() + db_path + ex_db_name;

    /**
     * Back presses and outside taps cannot close this dialog; only OK dismisses it.
     */
    public static void alertMessage(Context con, String text) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(con);
        mBuilder.setMessage(text);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        mBuilder.show();
    }

    /**
     * Same behaviour as alertMessage, with a Success title added.
     */
    public static void alertSuccess(Context con, String text) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(con);
        mBuilder.setTitle("Success");
        mBuilder.setMessage(text);
        mBuilder.setCancelable(false);
        mBuilder.setPositiveButton("OK", (dialog, id) -> dialog.dismiss());
        mBuilder.show();
    }

    /**
     * The result is nDP times diagonalInches divided by the fixed 250 reference. For a 1200x900
     * bitmap, writeTextOnDrawable passes about 1039.2, so 9 becomes (int) 37.4 = 37 pixels.
     */
    public static int convertToPixels(Context context, int nDP, double diagonalInches) {
        float conversionScale = context.getResources().getDisplayMetrics().density;

        // fixed reference resolution used to scale the text size
        double dpi       = 250;

        return (int) (nDP * (diagonalInches / dpi));
    }

    /**
     * The branch is chosen by orientation: landscape goes through scaleDimensFromWidth, and square
     * or portrait goes through scaleDimensFromHeight.
     */
    private static Bitmap getScaledBitmap(Bitmap photo, int sw, int sh, double dw, double dh, int maxHeight, int maxWidth) {
        // Only images taller than maxHeight or wider than maxWidth are resized; smaller ones come
        // back as the same Bitmap instance.
        if ((sw > maxWidth || sh > maxHeight)) {

            Log.v("Response", String.format("RESIZING bitmap FROM %sx%s ", sw, sh));

            // Both helpers size the first side from the source height sh. A 4000x3000 photo gets
            // width min(1024, 2250) = 1024 and height 1024 * 0.75 = 768. A 1500x1000 photo gets
            // width min(1024, 750) = 750 and height 500.
            photo = sw > sh ? scaleDimensFromWidth(photo, maxWidth, sh, dh) : scaleDimensFromHeight(photo, maxHeight, sh, dw);

            Log.v("Response", String.format("RESIZED bitmap TO %sx%s ", photo.getWidth(), photo.getHeight()));
            return photo;
        }
        return photo;
    }

    private static Bitmap scaleDimensFromHeight(Bitmap photo, int maxHeight, int sh, double dw) {
        int tw;
        int th;
        // Height is the smaller of maxHeight and 55% of the source height, and width follows the
        // ratio dw. A 3000x4000 photo becomes 768x1024, and a 1200x1600 photo becomes height
        // min(1024, 880) = 880 with width 660.
        th = (int) Math.min(maxHeight, (sh * 0.55));
        tw = (int) (th * dw);
        photo = Bitmap.createScaledBitmap(photo, tw, th, true);
        return photo;
    }

    private static Bitmap scaleDimensFromWidth(Bitmap photo, int maxWidth, int sh, double dh) {
        int tw;
        int th;
        // Width is the smaller of maxWidth and 75% of the source height, and height follows the
        // ratio dh.
        tw = (int) Math.min(maxWidth, (sh * 0.75));
        th = (int) (tw * dh);
        photo = Bitmap.createScaledBitmap(photo, tw, th, true);
        return photo;
    }

    /**
     * Photos within 1024x1024 come back as the same instance; larger ones are resized by the
     * helpers above.
     */
    public  static Bitmap scalePhoto(Bitmap photo) {
        int maxWidth = 1024, maxHeight = 1024;
        int sw = photo.getWidth(), sh = photo.getHeight();
        // Both ratios are computed once so either branch can derive its second side; for example,
        // 4000x3000 gives dw 1.333 and dh 0.75.
        double dw = sw * 1.0 / sh, dh = sh * 1.0 / sw;

        return getScaledBitmap(photo, sw, sh, dw, dh, maxHeight, maxWidth);
    }

    /**
     * Stores orientation as the EXIF orientation tag and rewrites the file in place. An
     * IOException is logged and ignored.
     */
    public static void writeFile(File file, int orientation) {
        try {
            ExifInterface exifInterface = new ExifInterface(file.getCanonicalPath());
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, orientation + "");

            exifInterface.saveAttributes();
            Log.v("Orientation:", exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION)+"");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file into memory, so memory use grows with file size. The file is closed
     * whether the read succeeds or fails.
     */
    public byte[] convert(String localPath) throws IOException{
        try (FileInputStream fs = new FileInputStream(localPath)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte data[] = new byte[1024];
            int count;

            while ((count = fs.read(data)) != -1) {
                baos.write(data, 0, count);
            }

            return baos.toByteArray();
        }
    }
    /**
     * Joins deviceId and the current epoch milliseconds with an underscore, so two calls with the
     * same deviceId in the same millisecond return the same id.
     */
    public String createFormId(String deviceId) {
        return deviceId + "_" + Long.toString(Calendar.getInstance().getTimeInMillis());
    }

    /**
     * Copies the working database to <folderName>/<folderName>.db under getFileFolder, replacing
     * any earlier copy. An IOException is only printed, so callers cannot tell whether the copy
     * happened.
     */
    public void exportDB(String folderName) {
        File data = Environment.getDataDirectory();

        File folderPath = getFileFolder(folderName);
        // The folder is created before the copy because FileOutputStream does not create missing
        // parent folders.
        if(!folderPath.exists()){
            folderPath.mkdirs();
        }

        String exportDBFileName=folderName+".db";

        File currentDB = new File(data, db_path+ ex_db_name);
        File backupDB = getFile(folderName+"/", exportDBFileName);

        try (FileChannel src = new FileInputStream(currentDB).getChannel();
             FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
            // The output stream was opened truncating, so no bytes from a longer earlier copy
            // remain after the transfer.
            dst.transferFrom(src, 0, src.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getCurrentDate() {
        // The pattern puts a tab between the date and the time and uses the device's default time
        // zone.
        return (new SimpleDateFormat("yyyy-MM-dd\tHH:mm")).format(new Date());
    }
    /**
     * Trims the text. An empty result becomes "" when editTextType is 0 and "0" for any other
     * type, so numeric fields never yield an empty string.
     */
    public String getEditTextValue(EditText editText, int editTextType) {
        // emptyTextReplacement: 0= String.Empty, otherwise "0"
        String value = editText.getText().toString().trim();
        if (editTextType == 0) {
            value = (value.isEmpty()) ? "" : value;
        } else {
            value = (value.isEmpty()) ? "0" : value;
        }
        return value;
    }
    public File getFile(String rootfolderPath,String dbFileName) {
        return new File(getFileFolder(rootfolderPath),dbFileName);
    }
    /**
     * Above Android Q (API 30 and up), the folder is under RMSR in app-specific external storage;
     * otherwise it is under RMSR on shared external storage and is created here if missing. An
     * empty rootfolderPath gives the RMSR folder itself.
     */
    public File getFileFolder(String rootfolderPath){
        File root;
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.Q){
            if(rootfolderPath.equals("")){
                root=getExternalFilesDir(export_folder+"/");
            }else{
                root=getExternalFilesDir(export_folder+"/"+rootfolderPath+"/");
            }

        }else{
            if(rootfolderPath.equals("")){
                root=new File(export_path);
            }else{
                root=new File(export_path+rootfolderPath+"/");
            }

            if(!root.exists()){
                root.mkdirs();
            }
        }
       return root;
    }

    public String getSpinnerValue(Spinner spinner) {
        String value = spinner.getSelectedItem().toString().trim();
        // The placeholder entry "Select" maps to "", so a spinner with nothing chosen reads as
        // empty.
        value = (value.equals("Select")) ? "" : value;
        return value;
    }

    /**
     * Overwrites the working database with a backup from <folderName>/ and returns true only after
     * the copy finishes. An unwritable base folder, or any exception such as a missing backup
     * file, returns false.
     */
    public boolean importDBFromSdCard(String folderName) {
        try {
            File sd = getFileFolder("");

            if (sd.canWrite()) {
                // Copy the backup database to internal storage
                File currentDB, backupDB;
                String restoreDBFileName;

                // For names starting with U_, the file named after the whole folder is preferred,
                // and otherwise the name without the prefix is used: U_road1 restores
                // U_road1/U_road1.db if it exists, else U_road1/road1.db. A name shorter than two
                // characters makes substring throw, which ends in false.
                if (folderName.substring(0, 2).equals("U_")) {
                    restoreDBFileName = getFile(folderName, folderName.concat(".db")).exists() ? folderName.concat(".db") : folderName.substring(2) + ".db";
                    // CURRENT_DB_PATH is already absolute: it names the working database itself.
                    currentDB = new File(CURRENT_DB_PATH);
                    backupDB =  getFile(folderName, restoreDBFileName);

                    try (FileChannel src = new FileInputStream(backupDB).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                } else {
                    // Other folders must hold a file named <folderName>.db.
                    restoreDBFileName = folderName.concat(".db");
                    currentDB = new File(CURRENT_DB_PATH);
                    backupDB = getFile(folderName, restoreDBFileName);

                    try (FileChannel src = new FileInputStream(backupDB).getChannel();
                         FileChannel dst = new FileOutputStream(currentDB).getChannel()) {
                        dst.transferFrom(src, 0, src.size());
                    }
                }
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Returns the names of the subfolders of the base export folder, newest first.
     */
    public List<String> listOfFolders() {
        List<String> folderList = new ArrayList<>();
        File file = getFileFolder("");

        // Filter the files using FileFilter to get only directories
        FileFilter fileFilter = new FileFilter() {
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        };

        // Call listFiles with the FileFilter
        File[] files = file.listFiles(fileFilter);

        // listFiles returns null when the folder cannot be read, which yields an empty list.
        if (files != null && files.length > 0) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });

            // The sort is oldest first, and inserting each name at index 0 reverses it: A at 10, B
            // at 30 and C at 20 sort to A, C, B and give B, C, A.
            for (File f : files) {
               folderList.add(0, f.getName());
            }
        }

        return folderList;
    }

    public void setEditTextErrorNull(EditText editText) {
        editText.setText("");
        editText.setError(null);
    }

    public void setEditextValue(String value, EditText editText) {
        // null, the text "null" and "0" all show as an empty field, which undoes the "0" that
        // getEditTextValue supplies for empty numeric fields.
        if (value != null && !value.equals("null") && !value.equals("0")) {
            editText.setText(value);
        } else {
            editText.setText("");
        }
    }

    /**
     * Rotates the bitmap by the angle in the file's EXIF orientation tag and returns a mutable
     * ARGB_8888 copy. Flipped or other orientations, and a file whose EXIF cannot be read, return
     * the bitmap unchanged.
     */
    public Bitmap setImageOrientation(File imgFile,Bitmap bitmap) {
        int rotate=0,orientation=1;
        try {
            ExifInterface exif = new ExifInterface(imgFile.getCanonicalPath());
             orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                default:
                    rotate = 0;
            }
            if (rotate != 0) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                Matrix mtx = new Matrix();
                mtx.preRotate(rotate);
                // For 90 and 270 degrees, the rotated bitmap swaps width and height. The copy that
                // follows makes it mutable so it can be drawn on, for example by
                // writeTextOnDrawable.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Writes back the orientation value just read, so the file is rewritten even when
            // nothing was rotated.
            writeFile(imgFile, orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Selects the first item equal to value; with no match, the selection stays as it was. A value
     * of "0" always forces the first position.
     */
    public void setSpinnerValue(String value, Spinner spinner) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(value)) {
                spinner.setSelection(i);
                break;
            }
        }
        if (value != null && value.equals("0")) {
            spinner.setSelection(0);
        }
    }

    /**
     * Draws topText near the top left and bottomText near the bottom left of a mutable copy of
     * bmp, each in yellow over a translucent black box, leaving bmp unchanged. The typeface comes
     * from this activity's assets, and context is used only for text sizing.
     */
    public Bitmap writeTextOnDrawable(Context context, Bitmap bmp, int drawableId, String topText, String bottomText) {

        Bitmap bm = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "tnr.ttf");
        Canvas canvas = new Canvas(bm);

        // This is the geometric mean of the pixel sides, not inches: a 1200x900 bitmap gives about
        // 1039.2.
        double diagonalInches = Math.sqrt(canvas.getWidth() *  canvas.getHeight());

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(0x55000000);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        int textSize = convertToPixels(context, 9, diagonalInches);

        paint.setTextSize(textSize);
        Rect textBounds = new Rect();
        paint.getTextBounds(topText, 0, topText.length(), textBounds);
        // Top text drops to size 8 when it would come within 4 pixels of the full width; it is not
        // measured again at the new size.
        if (textBounds.width() >= canvas.getWidth() - 4)
        {
            textSize = convertToPixels(context, 8, diagonalInches);
            paint.setTextSize(textSize);
        }

        // The bottom baseline sits 5 pixels above the bottom edge, while the top baseline is fixed
        // at 20.
        int y = canvas.getHeight() - 5;
        float padding = 5f;
        int startX = 10;
        int startY = 20;

        // Background box behind the text
        canvas.drawRect(startX, startY - 5 + textBounds.top, startX + paint.measureText(topText) + padding, startY + textBounds.bottom + 5, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawText(topText, startX, startY, paint);
        paint.setColor(0x55000000);
        // textBounds still holds the top text's bounds, so this box's height comes from the first
        // string. The size check for the bottom string happens only after this box is drawn.
        canvas.drawRect(startX, y - 5 + textBounds.top, startX + paint.measureText(bottomText) + padding, y + textBounds.bottom + 5, paint);
        paint.setColor(Color.YELLOW);

        textBounds = new Rect();
        paint.getTextBounds(bottomText, 0, bottomText.length(), textBounds);
        // Bottom text drops to size 7, measured at whatever size the top text left on the paint.
        if (textBounds.width() >= canvas.getWidth() - 4)
        {
            textSize = convertToPixels(context, 7, diagonalInches);
            paint.setTextSize(textSize);
        }
        canvas.drawText(bottomText, startX, y, paint);

        return bm;
    }
}
