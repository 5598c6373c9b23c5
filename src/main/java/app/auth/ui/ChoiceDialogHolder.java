/*
 * Holds one Owner, which groups the text view and confirm button of two pickers, a choice and an
 * option. Every field is final and set once in the constructors, so a holder always refers to the
 * same views.
 */
package app.auth.ui;

import android.view.View;
import android.widget.TextView;

/** A choice dialog's owner: the chosen value's text and its confirm button, for two pickers. */
public final class ChoiceDialogHolder {
    public final Owner owner;

    public ChoiceDialogHolder(Owner owner) {
        this.owner = owner;
    }

    public static final class Owner {
        public final TextView choiceText;
        public final View choiceConfirmButton;
        public final TextView optionText;
        public final View optionConfirmButton;

        public Owner(TextView choiceText, View choiceConfirmButton, TextView optionText, View optionConfirmButton) {
            this.choiceText = choiceText;
            this.choiceConfirmButton = choiceConfirmButton;
            this.optionText = optionText;
            this.optionConfirmButton = optionConfirmButton;
        }
    }
}
