package mauto.bo;

import java.util.Date;

import mauto.lang.L;

/**
 * Transfers the time-clock entries (Reloj) to the labour lines of their OR: the hours of an entry
 * are added to the real quantity (cantidadReal) of OR line nLinOr of document nOr. An entry is
 * pending (estado P), wrong (E, with the reason in error) or transferred (T, with its hours in
 * hReales and the day of the transfer in fTraspaso).
 */
public class RelojFunciones {

	/**
	 * Whether the entry can be transferred: a known operator, an existing OR and OR line, and an end
	 * later than the start. A wrong entry is stored as such, with the reason.
	 */
	public boolean comprobarMarcaje(Reloj rel) {
		String error = "";
		Operario operario = new Operario();
		operario.id = rel.idOperario;
		Documento documento = new Documento();
		documento.id = rel.nOr;
		// The checks run in this order, and only the first failing one is stored as the reason.
		if (rel.idOperario.length() == 0 || !operario.get()) {
			error = L.t("Operario inexistente");
		} else if (rel.nOr == 0 || !documento.get()) {
			error = L.t("O.R. inexistente");
		} else if (buscarLinea(rel) == null) {
			error = L.t("Línea de O.R. inexistente");
		} else if (rel.fFin.equals(L.noDate) || rel.hFin.length() == 0) {
			error = L.t("Falta la hora de fin");
		} else if (segundos(rel) <= 0) {
			error = L.t("Hora Fin ha de ser posterior a Hora Inicio");
		}
		if (error.length() == 0) {
			return true;
		}
		// The wrong entry is written here with put, so the caller has nothing more to store.
		rel.estado = "E";
		rel.error = error;
		rel.put();
		return false;
	}

	/**
	 * With traspasar, adds the hours of the entry to its OR line and marks it transferred. Without
	 * (the rollback), undoes a transfer: the hours it added come off the line and the entry is
	 * pending again.
	 */
	public boolean grabarTiempos(Reloj rel, boolean traspasar) {
		if (!traspasar) {
			// Only a transferred entry has hours on the line to take back. Any other entry is just
			// set pending.
			if (rel.traspasado()) {
				DocLinea linea = buscarLinea(rel);
				if (linea != null) {
					// hReales holds what the transfer added, so subtracting it undoes that;
					// Math.max keeps the line from going below 0.
					linea.cantidadReal = Math.max(0, redondear(linea.cantidadReal - rel.hReales));
					linea.put();
				}
			}
			return pendiente(rel);
		}
		// Worked out once and used for both the line and hReales, so a rollback takes off the same
		// amount.
		double horas = tiempoDecimal(rel);
		DocLinea linea = buscarLinea(rel);
		// With no line found, the entry is still marked transferred with its hours.
		if (linea != null) {
			linea.cantidadReal = redondear(linea.cantidadReal + horas);
			linea.put();
		}
		rel.hReales = horas;
		rel.estado = "T";
		rel.error = "";
		rel.fTraspaso = new Date();
		return rel.put();
	}

	/**
	 * First step of the recalculation: the real hours of the entry's OR line go to 0 (the
	 * transferred entries of the line add theirs again afterwards), and the entry is left pending,
	 * with no hours and no error.
	 */
	public boolean borrarTiempos(Reloj rel) {
		DocLinea linea = buscarLinea(rel);
		if (linea != null) {
			// Zeroes the whole line, not just this entry's share, so every transferred entry of
			// the line has to be transferred again.
			linea.cantidadReal = 0;
			linea.put();
		}
		return pendiente(rel);
	}

	private boolean pendiente(Reloj rel) {
		rel.hReales = 0;
		rel.estado = "P";
		rel.error = "";
		rel.fTraspaso = L.noDate;
		return rel.put();
	}

	/**
	 * The time between start and end in hours, to two decimals: 1 h 30 min gives 1.5. 0 when the
	 * entry has no end yet or ends before it starts.
	 */
	public double tiempoDecimal(Reloj rel) {
		long s = segundos(rel);
		if (s <= 0) {
			return 0;
		}
		return redondear(s / 3600.0);
	}

	/**
	 * Seconds from start to end; 0 when the end is missing. The times are "HHMMSS" (or "HHMM").
	 */
	private long segundos(Reloj rel) {
		if (rel.fFin == null || rel.fFin.equals(L.noDate) || rel.hFin.length() == 0
				|| rel.fInicio == null) {
			return 0;
		}
		// Rounding absorbs a daylight-saving shift: 23 or 25 hours between the two dates still
		// count as one day.
		long dias = Math.round((rel.fFin.getTime() - rel.fInicio.getTime()) / 86400000.0);
		// Start 08:00 one day and end 09:30 the next: 1 × 86400 + 34200 − 28800 = 91800 s.
		return dias * 86400 + segundosDelDia(rel.hFin) - segundosDelDia(rel.hInicio);
	}

	private long segundosDelDia(String hora) {
		// Separators are dropped, so "08:30:15" reads as "083015".
		String h = hora.replaceAll("[^0-9]", "");
		return parte(h, 0) * 3600 + parte(h, 2) * 60 + parte(h, 4);
	}

	private long parte(String h, int desde) {
		// A missing pair counts as 0: "0830" gives 8 × 3600 + 30 × 60 = 30600.
		if (h.length() < desde + 2) {
			return 0;
		}
		try {
			return Long.parseLong(h.substring(desde, desde + 2));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The labour line nLinOr of the OR the entry belongs to; null when there is none.
	 */
	private DocLinea buscarLinea(Reloj rel) {
		if (rel.nOr == 0) {
			return null;
		}
		DocLinea linea = new DocLinea();
		// TIPO 'O' limits the search to labour lines.
		if (linea.get("ID=" + rel.nOr + " and NLIN=" + rel.nLinOr + " and TIPO='O'")) {
			return linea;
		}
		return null;
	}

	private double redondear(double x) {
		// Two decimals: 1 h 20 min, 1.3333 h, becomes 1.33.
		return Math.round(x * 100) / 100.0;
	}
}
