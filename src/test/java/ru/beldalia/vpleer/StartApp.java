/*
 * Runs the login and main screens under Robolectric with native graphics, so views really draw
 * into bitmaps. start builds the login activity, then takes the main activity from signInAndStart.
 * It waits until the main list has rows, runs settle, and passes each activity to show. show
 * prints the visible text tree through the recursive print, then tries to save a PNG of the decor
 * view.
 */
package ru.beldalia.vpleer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ru.beldalia.vpleer.activity.LoginActivity;
import ru.beldalia.vpleer.activity.TrackActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -Pstart test): the launcher against the server stand-in, then the main
 * screen after signing in as anna. Prints what each screen shows and saves it under target/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in: " + server.url() + " (" + App.SERVER_PROPERTY + ")");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        show("login", login);
        TrackActivity main = signInAndStart();
        waitFor("the account's tracks", () -> {
            RecyclerView list = main.findViewById(R.id.recycler_view);
            // findViewById can give null while the main screen is still being built, so a missing
            // list just means polling again.
            return list != null && list.getAdapter().getItemCount() > 0;
        });
        settle();
        show("main", main);
    }

    private static void show(String name, Activity activity) throws Exception {
        System.out.println("== " + name + " screen: " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        File png = new File("target/screen-" + name + ".png");
        // Any failure, such as createBitmap throwing on a decor of zero width or height, only
        // prints a line, so a missing screenshot never fails the run.
        try {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // The quality of 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("no screenshot: " + e);
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all its children, so text inside a
        // collapsed layout never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Each level adds two spaces: a text view three groups below the decor prints with six
        // spaces. An empty text view prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            // The shadow's last loaded URL stands in for the page, which Robolectric does not
            // render. WebView is also a ViewGroup, so its children are still walked.
            System.out.println(indent + "[web page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
