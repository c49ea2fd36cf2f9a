/*
 * Starts the DataVision reporting tool by calling its own main method.
 */
import jimm.datavision.DataVision;

public class CSoftDV {

	public static void main(String[] args) {
		String[] inicio = {""};
        DataVision.main(inicio);
	}
}
