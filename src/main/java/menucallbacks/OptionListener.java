/*
 * Receives held, clicked and pressed notifications, each carrying an integer button id.
 */
package menucallbacks;

public interface OptionListener {
  public void onButtonHeld(int id);

  public void onButtonClicked(int id);

  public void onButtonPressed(int id);
}
