/*
 * Ties a Merlin connectivity monitor to the activity lifecycle. The subclass builds it once in
 * onCreate, and it is bound on each resume and unbound on each pause. The register helpers pass
 * listeners straight to that Merlin, so they work only after super.onCreate has created it.
 */
package com.zalrilia.hc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.novoda.merlin.Bindable;
import com.novoda.merlin.Connectable;
import com.novoda.merlin.Disconnectable;
import com.novoda.merlin.Merlin;

/** An activity whose Merlin, made by the subclass, is bound while the activity is resumed. */
public abstract class MerlinActivity extends AppCompatActivity {
    protected Merlin merlin;

    protected abstract Merlin createMerlin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so a subclass's createMerlin can already use the activity's
        // context.
        merlin = createMerlin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        merlin.bind();
    }

    @Override
    protected void onPause() {
        // Unbound before super.onPause, in the reverse of the order used in onResume.
        merlin.unbind();
        super.onPause();
    }

    protected void registerConnectable(Connectable connectable) {
        merlin.registerConnectable(connectable);
    }

    protected void registerDisconnectable(Disconnectable disconnectable) {
        merlin.registerDisconnectable(disconnectable);
    }

    protected void registerBindable(Bindable bindable) {
        merlin.registerBindable(bindable);
    }
}
