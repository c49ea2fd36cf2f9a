/*
 * Program entry point that hands startup entirely to App.go.
 */
import mauto.ui.App;

public class CSoft {

	public static void main(String[] args) {
        App.go();
    }

}
