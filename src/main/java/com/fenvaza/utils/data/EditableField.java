/*
 * Field that also holds a FieldEditor, which is null until setEditor or FieldSet.add with an
 * editor sets it.
 */
package com.fenvaza.utils.data;

public class EditableField extends Field {
    
    public EditableField(int id, int type) {
        super(id, type);
    }

    private FieldEditor editor = null;
    

    public FieldEditor getEditor() {
        return editor;
    }

    public void setEditor(FieldEditor editor) {
        this.editor = editor;
    }

}
