/*
 * Drag-and-drop label for one day and hour slot of a Planing grid, holding a document id, a
 * duration, a type and a text. Clicking an empty slot asks the planing to pick a document, and
 * clicking a filled slot opens that document for editing. Dragging packs the four values into a
 * "dok|dur|type|txt" string. A drop rebuilds them with set(String) and reports the move, while
 * klearDragged empties the source slot and refreshes the durations.
 */
package mauto.form;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

import mauto.lang.L;
import mauto.ui.DnDLabel;
import mauto.ui.StringTransferable;

public class PlaningCell extends DnDLabel{

    int dia, hora, type, dur;
    long dok;
    String txt = new String();
    Planing thePlaning;
    final static ImageIcon image1 = L.getImage("plan3.gif");
    final static ImageIcon image2 = L.getImage("plan2.gif");
    final static ImageIcon image3 = L.getImage("plan1.gif");
    final static int txtLen= 25;
    private PlaningCell() {}
    public PlaningCell(Planing aPlaning, int dia, int hora) {
        super(" ");
        this.thePlaning=aPlaning;
        this.hora=hora;
        this.dia=dia;
        this.setOpaque(true);
        setBackground(Color.white);
        try {
            jbInit();
        }catch(Exception e) {}
    }
    private void jbInit() throws Exception {
        this.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                this_mouseClicked(e);
            }
        });
    }
    public void set(long dok,int dur,int type,String txt){
        this.dok=dok;
        this.dur=dur;
        this.type=type;
        this.txt=txt;
        display();
    }
    public void klear(){
        this.dok=0;
        this.dur=0;
        this.type=0;
        this.txt="";
        display();
    }
    public void klearDragged(){
        this.klear();
        thePlaning.displayDuracion();
    }
    void this_mouseClicked(MouseEvent e) {
        if(dok==0)thePlaning.selektDok(dia,hora);
        else thePlaning.editDok(dia,hora,dok);
    }
    public StringTransferable getTransferable(){
        return new StringTransferable(Long.toString(dok)+"|"+Integer.toString(dur)+"|"+Integer.toString(type)+"|"+txt);
    }
    /**
     * StringTokenizer skips empty tokens and splits at every bar. An empty txt therefore leaves
     * three tokens, and a text that contains a bar keeps only the part before it. An id, duration
     * or type that is not numeric throws NumberFormatException.
     */
    public void set(String t){
        StringTokenizer tokens=new StringTokenizer(t,"|");
        dok=0;dur=0;type=0;txt="";
        if(tokens.hasMoreTokens()){
            dok=Long.parseLong(tokens.nextToken());
        }
        if(tokens.hasMoreTokens()){
            dur=Integer.parseInt(tokens.nextToken());
        }
        if(tokens.hasMoreTokens()){
            type=Integer.parseInt(tokens.nextToken());
        }
        if(tokens.hasMoreTokens()){
            txt=tokens.nextToken();
        }
        if(dok!=0)thePlaning.dokDragged(dia, hora, dok);
        display();
    }
    /**
     * A drop is accepted only on an empty slot (dok 0), and dragAllowed lets a drag start only
     * from a filled one.
     */
    public boolean dropAllowed(){
        if(dok==0){
            return true;
        }else{
            return false;
        }
     }
     public boolean dragAllowed(){
        if(dok!=0){
            return true;
        }else{
            return false;
        }
     }
     void display(){
        // Text longer than 25 characters is cut to 23 plus "..". A 30-character text shows its
        // first 23 characters and two dots, 25 in total.
        if(txt.length()>txtLen){
            setText(txt.substring(0,(txtLen-2))+"..");
        }else
        {
            setText(txt);
        }
        // Types 1 to 3 pick an icon. Type 0 and any other value show no icon.
        switch(type){
            case 1:
                setIcon(image1);
                break;
            case 2:
                setIcon(image2);
                break;
            case 3:
                setIcon(image3);
                break;
            default:
                setIcon(null);
                break;
        }
     }
}
