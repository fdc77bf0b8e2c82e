package app.crossword.model;

/**
 * Representa la posición de un usuario
 * en el ranking de puntuación.
 *
 * @param nick      Apodo
 * @param position  Posición
 * @param points    Puntuación
 */
public final class ScoreEntry {

    public String nick;
    public int position;
    public int points;

    /**
     * Argument order (position, nick, points) differs from field declaration order; nick is not
     * checked for null.
     */
    public ScoreEntry(int position, String nick, int points) {
        this.position = position;
        this.nick = nick;
        this.points = points;
    }

    @Override
    public String toString() {
        // Labels the output "Top", and it includes all three fields.
        StringBuilder builder = new StringBuilder("Top{nick='");
        builder.append(this.nick);
        builder.append('\'');
        builder.append(", position=");
        builder.append(this.position);
        builder.append(", points=");
        builder.append(this.points);
        builder.append('}');
        return builder.toString();
    }

}
