/*
 * Serves the virtual property binding in the Hx (browser) view. It runs the normal value-binding
 * write and update, then calls doBindingCheckNow on the binding. The binding is taken from
 * op.get() and cast, so every op must carry a BHonBacnetVirtualPropertyBinding.
 */
package com.honeywell.hon.wb.ui;

import javax.baja.hx.HxOp;
import javax.baja.hx.px.binding.BHxPxValueBinding;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(agent = @AgentOn(types = {"honBACnetUtilities:HonBacnetVirtualPropertyBinding"}))
public class BHxPxHonBacnetVirtualPropertyBinding
        extends BHxPxValueBinding {

    public Type getType() {
        return TYPE;
    }

    @Override
    public void write(HxOp op)
            throws Exception {
        // The parent write runs first, so the check sees the value just written.
        super.write(op);
        ((BHonBacnetVirtualPropertyBinding)op.get()).doBindingCheckNow();
    }

    @Override
    public void update(int value, int failures, boolean invalidateHistory, HxOp op)
            throws Exception {
        // The parent update runs before the check, as in write.
        super.update(value, failures, invalidateHistory, op);
        ((BHonBacnetVirtualPropertyBinding)op.get()).doBindingCheckNow();
    }

    public static final BHxPxHonBacnetVirtualPropertyBinding INSTANCE = new BHxPxHonBacnetVirtualPropertyBinding();
    public static final Type TYPE = Sys.loadType(BHxPxHonBacnetVirtualPropertyBinding.class);
}
