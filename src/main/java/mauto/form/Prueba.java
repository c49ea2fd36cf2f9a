/*
 * Starts the OpenCard framework, waits for a card offering a file-access service, reads one file
 * from it whole and prints the trimmed text. The service class is resolved by name once and cached
 * in a static field, so both lookups share one Class object. SmartCard.start must run before the
 * wait, and SmartCard.shutdown runs in the finally block whatever happens, before the JVM exits
 * with status 0.
 */
package mauto.form;

import java.io.FileNotFoundException;

import opencard.core.OpenCardException;
import opencard.core.service.CardRequest;
import opencard.core.service.SmartCard;
import opencard.opt.iso.fs.CardFile;
import opencard.opt.iso.fs.FileAccessCardService;

public class Prueba {
	/**
	 * Rethrows the checked ClassNotFoundException as an unchecked error, so the lookup can sit
	 * inside the field-caching expressions below.
	 */
	static Class loadClass(String class_name) {
		try {
			return Class.forName(class_name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	static Class class$opencard$opt$iso$fs$FileAccessCardService;

	public static void main(String args[]) throws ClassNotFoundException {
		System.out.println("reading smartcard file...");
		try {
			SmartCard.start();
			CardRequest cr =
				new CardRequest(2,
					null,
					(class$opencard$opt$iso$fs$FileAccessCardService != null)
						? class$opencard$opt$iso$fs$FileAccessCardService
						: (class$opencard$opt$iso$fs$FileAccessCardService =
							loadClass("opencard.opt.iso.fs.FileAccessCardService")));
			SmartCard sc = SmartCard.waitForCard(cr);
			FileAccessCardService facs =
				(FileAccessCardService) sc.getCardService(
					(class$opencard$opt$iso$fs$FileAccessCardService != null)
						? class$opencard$opt$iso$fs$FileAccessCardService
						: (class$opencard$opt$iso$fs$FileAccessCardService =
							loadClass("opencard.opt.iso.fs.FileAccessCardService")), true);
			CardFile root = new CardFile(facs);
			CardFile file = new CardFile(root, ":c009");
			// Reads from offset 0 for the length the file reports, so the whole file comes back in
			// one call.
			byte[] data = facs.read(file.getPath(), 0, file.getLength());
			sc.close();

			String entry = new String(data);
			entry = entry.trim();
			System.out.println(entry);
		} catch (OpenCardException ocex) {
			ocex.printStackTrace(System.err);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				SmartCard.shutdown();
			} catch (OpenCardException ocex) {
				ocex.printStackTrace(System.err);
			}
		}
		System.exit(0);
	}
	
}
