package app.auth.ui;

/** A token row that belongs to a user (account name). */
public class UserHolder extends AccountRow {
    public String user;

    public UserHolder(String user) {
        this.user = user;
        this.name = user;
        this.id = user;
    }
}
