/*
 * Holds a string key and value pair whose natural ordering is ascending by key.
 */
package mauto.bo;

public class Entrada implements Comparable {
    
    /* Clase para entradas de tipo clave-valor */
    
    public String clave;
    public String valor;
    
    /**Creates a new instance of Entrada */
    public Entrada() {
        clave = "";
        valor = "";
    }
    
    public Entrada(String cla, String val) {
        clave = cla;
        valor = val;
    }
        
    public String getClave() { return clave; }
    public String getValor() { return valor; }
    
    public void setClave(String cla) { clave = cla; }
    public void setValor(String val) { valor = val; }
    /**
     * Replaces each dot with a comma, so "12.50" is stored as "12,50".
     */
    public void setValorNum(String val) { val = val.replace('.', ','); valor = val; }
    
    /**
     * Negating the reversed comparison gives ascending order by clave: "a" against "b" yields -1.
     */
    public int compareTo(Object o) {
        
        int valor = 0;
        
        Entrada aux = (Entrada) o;
        valor = aux.clave.compareTo(clave);
        valor = 0 - valor;
        return valor;
        
    }
    
}
