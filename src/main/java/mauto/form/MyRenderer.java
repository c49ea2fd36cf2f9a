/*
 * Table cell renderer whose alignment is chosen by a code: 1 for right and 2 for center, while any
 * other value keeps the default. Dates are formatted through L.print and drawn by the default
 * label renderer. Any other value must already be a component, and that component is returned as
 * the cell itself.
 */
package mauto.form;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import mauto.lang.L;

    class MyRenderer extends DefaultTableCellRenderer {
        public MyRenderer(int align){
            if(align==1)setHorizontalAlignment(SwingConstants.RIGHT);
            else if(align==2)setHorizontalAlignment(SwingConstants.CENTER);
        }
        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,boolean hasFocus, int row, int column
        ) {
            if(value instanceof java.util.Date ){
                Component cell=super.getTableCellRendererComponent(
                        table,
                        L.print((java.util.Date)value),
                        isSelected,
                        hasFocus,
                        row,
                        column);
                return cell;
            }
            else{
                        return (JComponent)value;
            }
        }
    };
