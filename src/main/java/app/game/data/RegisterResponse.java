/*
 * Extends HashRelated, so one register answer also exposes every login getter. The four added
 * fields have one-letter getters: K() is username, I() is password, J() is upgrade_success and H()
 * is game_data.
 */
package app.game.data;

/**
 * The register_v4 answer: the login fields plus the new credentials, the upgrade flag and the
 * game data transferred from an earlier version.
 */
public final class RegisterResponse extends HashRelated {
    private String username;
    private String password;
    private boolean upgrade_success;
    private String game_data;

    public String K() {
        return username;
    }

    public String I() {
        return password;
    }

    public boolean J() {
        return upgrade_success;
    }

    public String H() {
        return game_data;
    }
}
