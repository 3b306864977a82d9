/*
 * Resolves this package's launcher activity through the PackageManager, loads that class by name
 * and builds it with the same intent. It then walks the decor view tree to print the labelled text
 * controls and draws the decor view into a bitmap saved as PNG.
 */
package com.ixranix.Caller.Name.Talker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as the phone's launcher does, prints the main screen's controls and writes a
 * picture of it to target/main-screen.png. Run: mvn test -Dtest=MainScreenStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenStart {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> launched = Class.forName(resolved.activityInfo.name).asSubclass(Activity.class);
        // Naming the resolved component makes the intent explicit, as a launch from the home
        // screen is, and the activity receives it from getIntent.
        launcher.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        Activity activity = Robolectric.buildActivity(launched, launcher).setup().get();
        // Runs the work posted during startup, so the printout and the picture show the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Started " + resolved.activityInfo.name + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the view must be measured by setup
        // before this. PNG is lossless, and the quality argument is ignored for it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/main-screen.png");
    }

    private static void print(View view) {
        // Only TextViews with an id that are on screen are printed, and this includes buttons and
        // check boxes. The id's entry name labels each row.
        if (view instanceof TextView && view.getId() != View.NO_ID && view.isShown()) {
            // A checked Switch with id sw and text Ring prints as "  Switch     sw   [x] Ring",
            // with the class name padded to 10 columns and the entry name padded to 32.
            String state = view instanceof CompoundButton ? (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") : "";
            System.out.printf("  %-10s %-32s %s%s%n", view.getClass().getSimpleName(),
                    view.getResources().getResourceEntryName(view.getId()), state, ((TextView) view).getText());
        }
        // Recurses depth first in child order, so the rows follow the layout's order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
