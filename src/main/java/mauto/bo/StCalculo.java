package mauto.bo;

import mauto.lang.L;

/**
 * Stock cost arithmetic. The three purchase discounts are chained: each one applies to what the
 * previous one left, so 10% and 5% make 14.5%, not 15%.
 */
public class StCalculo {

	/**
	 * Net cost of a purchase price after its three discounts (in percent), rounded as currency.
	 * For example 100 with 10, 5 and 0 gives 85.5.
	 */
	public static double getCoste(double precio, double dto1, double dto2, double dto3) {
		return L.round(precio * neto(dto1, dto2, dto3));
	}

	/**
	 * The single discount (in percent) equal to the three chained ones: 10, 5 and 0 give 14.5.
	 */
	public static double getDtos(double dto1, double dto2, double dto3) {
		return 100 - 100 * neto(dto1, dto2, dto3);
	}

	/**
	 * Weighted average cost after receiving cantidad units at precio less the three discounts, when
	 * stock units were in stock at the average cost pcpm. Without earlier stock or cost (stock at
	 * or below zero, or pcpm zero) the receipt's net cost is the new average; so it is when the
	 * units after the receipt would be none or fewer.
	 */
	public static double getPcpm(double pcpm, double stock, double cantidad, double precio,
			double dto1, double dto2, double dto3) {
		double coste = getCoste(precio, dto1, dto2, dto3);
		if (stock <= 0 || pcpm == 0) {
			return coste;
		}
		double total = stock + cantidad;
		// A return (cantidad negative) can take the total to zero or below. The division is
		// skipped then, and the receipt's cost is returned.
		if (total <= 0) {
			return coste;
		}
		// 10 units at 20 plus 10 received at a net 30 give (200 + 300) / 20 = 25.
		return L.round((stock * pcpm + cantidad * coste) / total);
	}

	/**
	 * The part of the price left after the three discounts, 1 when there are none.
	 */
	private static double neto(double dto1, double dto2, double dto3) {
		// A discount of 100 makes the factor 0, whatever the other two are.
		return (1 - dto1 / 100) * (1 - dto2 / 100) * (1 - dto3 / 100);
	}
}
