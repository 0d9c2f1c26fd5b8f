package com.cytevex.widget.setting.view;

/**
 * Stand-in for the maker's settings-row library (not served): a row of one centred text (the
 * settings' version line), shown by TextRowView; a click calls its listener.
 */
public class TextRowDescriptor extends RowDescriptor {
    public CharSequence text;

    public TextRowDescriptor(int id) {
        super(id);
    }

    public TextRowDescriptor text(CharSequence text) {
        this.text = text;
        return this;
    }

    @Override
    public TextRowDescriptor onClick(OnItemClickListener listener) {
        super.onClick(listener);
        return this;
    }
}
