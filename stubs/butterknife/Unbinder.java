/*
 * Stand-in for butterknife.Unbinder (ButterKnife 8): undoes one bind (what ButterKnife.bind
 * returns; the 8.x binders implement it).
 */
package butterknife;

public interface Unbinder {
    void unbind();

    Unbinder EMPTY = () -> { };
}
