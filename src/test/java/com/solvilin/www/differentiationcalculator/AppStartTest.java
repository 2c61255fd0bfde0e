package com.solvilin.www.differentiationcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsMainScreenWithToolbarMenuAndDefaultExpression() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        Toolbar toolbar = activity.findViewById(R.id.mainToolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_settings));
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_examples).getSubMenu().findItem(R.id.menu_mixed));
        AppCompatEditText expression = activity.findViewById(R.id.expressionEdit);
        assertEquals(MainActivity.expression, expression.getText().toString());
        assertEquals("x", ((AppCompatEditText) activity.findViewById(2131296979)).getText().toString());
    }
}
