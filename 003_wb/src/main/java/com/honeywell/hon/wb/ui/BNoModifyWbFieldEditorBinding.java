/*
 * Wraps the standard field editor reload with updatingField and updatedField calls on the nearest
 * ancestor that implements FieldUpdateListener.
 */
package com.honeywell.hon.wb.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.fieldeditor.BWbFieldEditorBinding;

@NiagaraType
public class BNoModifyWbFieldEditorBinding
        extends BWbFieldEditorBinding {

    @Override
    public Type getType() { return TYPE; }

    /**
     * Walks up the parent chain and returns the first FieldUpdateListener; if the loop passes the
     * root, parent ends as null and null is returned.
     */
    public FieldUpdateListener findNotificationContainer() {
        BComplex parent;

        for (parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof FieldUpdateListener)
                break;
        }

        return (FieldUpdateListener)parent;
    }


    @Override
    public void targetChanged() {
        // The listener is looked up once, so the same one gets both calls; with none found, the
        // reload runs without notification.
        FieldUpdateListener notifier = findNotificationContainer();
        if (notifier != null)
            notifier.updatingField(getFieldEditor());

        super.targetChanged();

        if (notifier != null)
            notifier.updatedField(getFieldEditor());
    }

    public static final Type TYPE = Sys.loadType(BNoModifyWbFieldEditorBinding.class);
}
