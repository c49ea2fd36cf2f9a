/*
 * On each action event, reads the current local time and writes it as hour:minute:second text into
 * the clock's display component.
 */
package mauto.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

class TextClockWindow$1 implements ActionListener {
    private final TextClockWindow clock;
    
    TextClockWindow$1(TextClockWindow clock) {
        super();
        this.clock = clock;
    }
    
    public void actionPerformed(ActionEvent e) {
        Calendar now = Calendar.getInstance();
        // 11 = HOUR_OF_DAY, 12 = MINUTE, 13 = SECOND
        int h = now.get(11);
        int m = now.get(12);
        int s = now.get(13);
        // Fields are not zero-padded and the hour is the 24-hour one, so 14:05:03 shows as 14:5:3.
        TextClockWindow.getDisplay(clock).setText(String.valueOf(String.valueOf((new StringBuffer("")).append(h).append(":").append(m).append(":").append(s))));
    }
}
