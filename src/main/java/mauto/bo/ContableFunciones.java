package mauto.bo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import mauto.lang.L;

public class ContableFunciones {

    String empra = new String();

    // ------------------------------------------------------------------------------
    // *******************************Comprobación de apuntes**********************
    // ------------------------------------------------------------------------------
    /**
     * Comprobación de un apunte y de sus líneas. Las líneas erróneas quedan marcadas con estado "E" y su error; las
     * correctas con estado "P".
     */

    public boolean comprobarApunte(ContableApunteCab apunte) {
        // The default company is loaded first. empra keeps its id and is used later to look up
        // accounts in the plan. If the stored id is blank after get(), empra is reset to whatever
        // id the load left.
        ContableEmpresa emp = new ContableEmpresa();
        emp.id = emp.getOmiEmpresa();
        empra = emp.id;
        emp.get();
        if (empra.trim().length() == 0) {
            empra = emp.id;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        java.util.ArrayList listaLin = new java.util.ArrayList();
        ContableApunteLin contableLin = new ContableApunteLin();

        // The lines are read with the header's key as it arrives, before the blank-field defaults
        // below are filled in.
        listaLin = contableLin.getList(" where EMP='" + literalSql(apunte.id) + "'" + " and EJE='"
                + literalSql(apunte.ejercicio) + "'" + " and NRE=" + apunte.nRegistro + " order by LIN asc");

        if (apunte.id.trim().equalsIgnoreCase("")) {
            apunte.id = emp.id; // Emp. por omision
        }
        if (apunte.diario.trim().equalsIgnoreCase("")) {
            apunte.diario = emp.diario; // Diario obligatorio
        }
        if (apunte.ejercicio.trim().equalsIgnoreCase("")) {
            apunte.ejercicio = L.print(cal.get(Calendar.YEAR));// En blanco--> ejercicio actual
        }
        if (apunte.fMovimiento.equals(new Date(0))) {
            apunte.fMovimiento = new Date(); // Ponemos fecha de hoy cuando viene a  cero
        }
        if (apunte.periodo.trim().equalsIgnoreCase("")) {
            apunte.periodo = L.printNN(L.print(cal.get(Calendar.MONTH) + 1));// En blanco-> ponemos el mes de hoy
        }
        // A one-digit period such as "3" is padded to "03". The period checks and the monthly mass
        // columns only match two-digit values "01" to "12".
        if (apunte.periodo.length() == 1) {
            apunte.periodo = L.printNN(L.print(apunte.periodo)); // Pongo el 0 si viene solo de un dígito
        }
        // A header with no lines is accepted without checking its balance.
        if (listaLin == null) {
            return true;
        }

        Iterator it = listaLin.iterator();

        // The checks stop at the first wrong line and return false. Lines before it have already
        // been saved with state "P". Lines after it keep their previous state.
        while (it.hasNext()) {
            ContableApunteLin lin = (ContableApunteLin) it.next();

            if (lin.id.trim().equalsIgnoreCase("")) {
                lin.id = apunte.id; // Viene en blanco-> ponemos la cabecera
            }
            // Diary, year, date and period always come from the header, whatever the line held.
            // Only a blank company is filled in from the header.
            lin.diario = apunte.diario;
            lin.ejercicio = apunte.ejercicio;
            lin.fMovimiento = apunte.fMovimiento;
            lin.periodo = apunte.periodo;
            lin.importe = Math.abs(lin.importe); // Hay que asegurarnos de que el importe sea positivo.
            // A single-character side is left untrimmed. This way a blank " " stays blank, is not
            // accepted as D or H, and fails check 5.
            if (lin.dh.length() == 1) {
                // Si es un solo carácter, no quitamos blancos, ya que podría ser un blanco.
            } else {
                lin.dh = lin.dh.trim();
            }
            lin.dh = lin.dh.toUpperCase();
            // The line's date decides the year for check 8. A date in 2023 with ejercicio "2023"
            // passes, and with "2024" it fails.
            cal.setTime(lin.fMovimiento);// El año de la fecha es el que manda.
            //
            // COMPROBACIONES:
            //
            // ****1 empresa correcta
            if (!esCorrectaEmp(lin.id)) {
                lin.error = L.t("Empresa no existe");
                lin.estado = "E";
                lin.put();
                return false;
            }
            // ****2 periodo correcto
            if (!esCorrectoPer(emp.id, lin.ejercicio, lin.periodo)) {
                lin.error = L.t("Periodo no existe");
                lin.estado = "E";
                lin.put();
                return false;
            }
            // ****3 diario correcto
            if (!esCorrectoDia(emp.id, lin.diario)) {
                lin.error = L.t("Diario no existe");
                lin.estado = "E";
                lin.put();
                return false;
            }
            // ****5 debe/haber
            if (!lin.dh.equalsIgnoreCase("D") && !lin.dh.equalsIgnoreCase("H")) {
                lin.error = L.t("Tipo D/H Erroneo");
                lin.estado = "E";
                lin.put();
                return false;
            }
            // ****6 Importe
            if (lin.importe == 0) {
                lin.error = L.t("Importe a 0");
                lin.estado = "E";
                lin.put();
                return false;
            }
            // ****7 texto
            if (lin.txt.trim().length() == 0) {
                lin.error = L.t("Concepto en blanco");
                lin.estado = "E";
                lin.put();
                return false;
            }
            // ****8 dentro del periodo
            if (!L.print(cal.get(Calendar.YEAR)).equalsIgnoreCase(lin.ejercicio)) {
                lin.error = L.t("Fecha fuera del periodo");
                lin.estado = "E";
                lin.put();
                return false;
            }

            // ****11 la cuenta es imputable
            if (!esImputable(empra, lin.ctMay, lin.ctSub)) {
                lin.error = L.t("Cuenta no imputable");
                lin.estado = "E";
                lin.put();
                return false;
            }
            // ****12 la cuenta existe
            if (!esCorrectaCC(empra, lin.ctMay, lin.ctSub)) {
                lin.error = L.t("Cuenta no existe");
                lin.estado = "E";
                lin.put();
                return false;
            }
            // ****13 la contrapartida es imputable
            if (!esImputable(empra, lin.contraMay, lin.contraSub)) {
                lin.error = L.t("Contrapartida no imputable");
                lin.estado = "E";
                lin.put();
                return false;
            }
            // ****14 la contrapartida existe o está en blanco
            if (!esCorrectaCC(empra, lin.contraMay, lin.contraSub)
                    && (lin.contraMay.trim().length() != 0 || lin.contraSub.trim().length() != 0)) {
                lin.error = L.t("Contrapartida no existe");
                lin.estado = "E";
                lin.put();
                return false;
            }

            // *******************correcto
            lin.estado = "P";
            lin.error = "";
            lin.put();
        }

        // ************* miramos si su debe y haber coinciden
        apunte.calcularSaldo();
        // Rounded so that float residue does not mark a balanced entry as wrong. On an imbalance
        // the header and all its lines are flagged through errorLineas.
        double saldo = L.round(apunte.impDebe - apunte.impHaber);
        if (saldo != 0) {
            apunte.errorLineas(true);
            apunte.estado = "E";
            apunte.put();
            return false;
        }
        return true;
    }

    // *************************************************************************************
    // *******************************Funciones de comprobacion*****************************
    // *************************************************************************************

    public boolean esImputable(String emp, String ctMay, String ctSub) {
        // comprueba que es imputable un código empresa, grupo y subgrupo
        ContablePlan cpAux = new ContablePlan();
        cpAux.id = emp;
        cpAux.ctMayor = ctMay;
        cpAux.ctSubcta = ctSub;
        // An empty account (major and subaccount both blank) counts as imputable. This lets a
        // blank counterpart pass.
        if (cpAux.ctMayor.length() == 0 && cpAux.ctSubcta.length() == 0) {
            return true;
        }
        // Returns true when the account is missing, leaving that error to esCorrectaCC.
        if (!cpAux.get()) {
            return true; // Lo dice en la función correspondiente
        }
        if (cpAux.esImpu) {
            return true;
        }
        return false;
    }

    public boolean esCorrectaCC(String emp, String ctMay, String ctSub) {
        // comprueba que un código empresa, grupo y subgrupo existe en el plan contable
        ContablePlan cpAux = new ContablePlan();
        cpAux.id = emp;
        cpAux.ctMayor = ctMay;
        cpAux.ctSubcta = ctSub;
        if (cpAux.get()) {
            return true;
        }
        return false;
    }

    public boolean esCorrectaEmp(String emp) {
        // comprueba que una clave de empresa existe
        ContableEmpresa ceAux = new ContableEmpresa();
        ceAux.id = emp;
        if (ceAux.get()) {
            return true;
        }
        return false;
    }

    public boolean esCorrectoPer(String emp, String ejer, String per) {
        // comprueba que una empresa tiene un periodo en un ejercicio
        ContablePeriodo cp = new ContablePeriodo();
        cp.id = emp;
        cp.ejercicio = ejer;
        cp.periodo = per;
        if (cp.get()) {
            return true;
        }
        return false;
    }

    public boolean esCorrectoDia(String emp, String diar) {

        // comprueba que una empresa tiene un diario con una clave
        ContableDiario cd = new ContableDiario();
        cd.id = emp;
        cd.diario = diar;
        if (cd.get()) {
            return true;
        }
        return false;
    }

    /**
     * Graba en las masas los importes de las líneas de un apunte, tanto en sus cuentas como en las cuentas de mayor
     * superiores. Un parámetro indica si se graban positivos (suma el saldo) o negativos (anula el saldo)
     */
    public void grabarMasas(ContableApunteCab apunte, boolean sumar) {

        java.util.ArrayList listaLin = new java.util.ArrayList();
        ContableDiario diario = new ContableDiario();
        ContableApunteLin contableLin = new ContableApunteLin();
        ContableMasas masa = new ContableMasas();
        listaLin = contableLin.getList(" where EMP='" + literalSql(apunte.id) + "'" + " and EJE='"
                + literalSql(apunte.ejercicio) + "'" + " and NRE=" + apunte.nRegistro + " order by LIN asc");
        if (listaLin == null) {
            return;
        }
        Iterator it = listaLin.iterator();
        while (it.hasNext()) {
            ContableApunteLin o = (ContableApunteLin) it.next();
            // Hay que modificar la masa de todas las cuentas del apunte
            grabarMasaCC(o.id, o.ejercicio, o.ctMay, o.ctSub, o.periodo, o.diario, o.dh, o.importe, true, sumar);
            // También se suma o anula en las masas superiores de sus grupos y epígrafes, sumando o restando
            String txMay = o.ctMay;
            // Every shorter prefix of the major account receives the amount as a non-imputable
            // mass. Example: "4300" posts to "4300", "430", "43" and "4".
            while (txMay.length() > 0) {
                grabarMasaCC(o.id, o.ejercicio, txMay, "", o.periodo, o.diario, o.dh, o.importe, false, sumar);
                txMay = L.substring2(txMay, 0, txMay.length() - 1); // Al siguiente
            }
        }
    }

    public void grabarMasaCC(String emp, String ejer, String cMay, String cSub, String periodo, String diar,
            String dh, double importe, boolean imputable, boolean sumar) {
        // Esta rutina va a grabar en las Masas o con positivo o con negativo.
        ContablePlan cplan = new ContablePlan();
        ContableMasas masa = new ContableMasas();
        ContableDiario diario = new ContableDiario();
        // Negating here lets one code path both add and reverse. saldoini and saldofin are also
        // adjusted by the signed amount.
        if (!sumar) {
            importe = 0 - importe; // Lo hacemos negativo
        }
        // buscamos el diario

        diario.id = empra;
        diario.diario = diar;

        if (!diario.get()) {
            // If a company was already known and lacks the diary, nothing is posted. Only a blank
            // empra falls back to the default company.
            if (empra.length() != 0) {
                return;
            } // Ya había empresa y no tiene el diario --> error
            else {// La empresa por omisión existe y puede que tenga el diario
                ContableEmpresa empr = new ContableEmpresa();
                empr.id = empr.getOmiEmpresa();
                empra = empr.id;
                empr.get();
                if (empra.trim().length() == 0) {
                    empra = empr.id;
                }
                diario.id = empra;
                if (!diario.get()) {
                    return; // No hay diario con la empresa por omisión
                }
            }
        }
        // The line's own account must be imputable, and the parent prefixes must not be. A
        // mismatch skips the posting silently.
        if (imputable && !esImputable(empra, cMay, cSub)) {
            return;
        } // Cuando es imputable, confirmamos
        if (!imputable && esImputable(empra, cMay, cSub)) {
            return;
        } // Cuando no es imputable, confirmamos
        // comprobamos la existencia
        cplan.id = empra;
        cplan.ctMayor = cMay;
        cplan.ctSubcta = cSub;
        // Accounts missing from the plan are skipped without a message. comprobarApunte reports
        // them.
        if (!cplan.get()) {
            return; // No existe, No podemos hacer nada. El error se detecta al comprobar el apunte
        }
        // Ahora leemos la masa, si existe ya. Nos interesa el ejercicio que se está procesando
        // (no tiene por qué coincidir con el ejercicio actual)
        masa.clear();
        masa.id = emp;
        masa.ejercicio = ejer;
        masa.ctMayor = cMay;
        masa.ctSubcta = cSub;
        // A new mass is created empty before the amounts are added, so the put() at the end always
        // has a record.
        if (!masa.get()) {
            masa.putNew(); // crea la masa si no existe
        }

        masa.nivel = cplan.nivel; // Tomamos el nivel del plan contable
        masa.esImpu = cplan.esImpu; // Actualizamos (habrá que grabar después) si es o no imputable
        // ajustamos el saldo inicial del ejercicio, incrementando o reduciendo en la cantidad (positivo o negativo) que entra por parámetro
        if (diario.moddiario.equalsIgnoreCase("A")) {
            if (dh.equalsIgnoreCase("D")) {
                masa.saldoini += importe;
            } else {
                masa.saldoini -= importe;
            }
        }
        // Lo mismo para el saldo final
        if (diario.moddiario.equalsIgnoreCase("C")) {
            if (dh.equalsIgnoreCase("D")) {
                masa.saldofin += importe;
            } else {
                masa.saldofin -= importe;
            }
        }
        if (!diario.moddiario.equalsIgnoreCase("A") && !diario.moddiario.equalsIgnoreCase("C")) {// ni apertura ni
                                                                                                // cierre

            // Incrementamos las masas del mes y del debe o haber que corresponda.
            if (dh.equalsIgnoreCase("D")) {
                // A period outside "01" to "12" adds to no month. The mass is still saved with the
                // level and imputable flag taken from the plan.
                if (periodo.equalsIgnoreCase("01")) {
                    masa.d01 += importe;
                }
                if (periodo.equalsIgnoreCase("02")) {
                    masa.d02 += importe;
                }
                if (periodo.equalsIgnoreCase("03")) {
                    masa.d03 += importe;
                }
                if (periodo.equalsIgnoreCase("04")) {
                    masa.d04 += importe;
                }
                if (periodo.equalsIgnoreCase("05")) {
                    masa.d05 += importe;
                }
                if (periodo.equalsIgnoreCase("06")) {
                    masa.d06 += importe;
                }
                if (periodo.equalsIgnoreCase("07")) {
                    masa.d07 += importe;
                }
                if (periodo.equalsIgnoreCase("08")) {
                    masa.d08 += importe;
                }
                if (periodo.equalsIgnoreCase("09")) {
                    masa.d09 += importe;
                }
                if (periodo.equalsIgnoreCase("10")) {
                    masa.d10 += importe;
                }
                if (periodo.equalsIgnoreCase("11")) {
                    masa.d11 += importe;
                }
                if (periodo.equalsIgnoreCase("12")) {
                    masa.d12 += importe;
                }
            } else {// haber
                if (periodo.equalsIgnoreCase("01")) {
                    masa.h01 += importe;
                }
                if (periodo.equalsIgnoreCase("02")) {
                    masa.h02 += importe;
                }
                if (periodo.equalsIgnoreCase("03")) {
                    masa.h03 += importe;
                }
                if (periodo.equalsIgnoreCase("04")) {
                    masa.h04 += importe;
                }
                if (periodo.equalsIgnoreCase("05")) {
                    masa.h05 += importe;
                }
                if (periodo.equalsIgnoreCase("06")) {
                    masa.h06 += importe;
                }
                if (periodo.equalsIgnoreCase("07")) {
                    masa.h07 += importe;
                }
                if (periodo.equalsIgnoreCase("08")) {
                    masa.h08 += importe;
                }
                if (periodo.equalsIgnoreCase("09")) {
                    masa.h09 += importe;
                }
                if (periodo.equalsIgnoreCase("10")) {
                    masa.h10 += importe;
                }
                if (periodo.equalsIgnoreCase("11")) {
                    masa.h11 += importe;
                }
                if (periodo.equalsIgnoreCase("12")) {
                    masa.h12 += importe;
                }
            }
        } // Fin del no Apertura/Cierre
        masa.put(); // Graba la masa ya con los cambios
    }

    // ---------------------------------------------------------------------------------------
    // *********************************REGENERACIÓN DE SALDOS
    // ---------------------------------------------------------------------------------------

    /**
     * Pone a cero las masas del ejercicio y marca como pendientes ("P") los apuntes del ejercicio en estado "T"
     */

    public void borrarMasas(String emp, String ejercicio) {

        ContableMasas masas = new ContableMasas();
        ContableApunteCab apuntes = new ContableApunteCab();

        ArrayList listaMasas = new java.util.ArrayList();
        ArrayList listaApuntes = new java.util.ArrayList();

        listaMasas = masas.getList(
                " where EMP='" + literalSql(emp) + "'" + " and EJE='" + literalSql(ejercicio) + "'");

        if (listaMasas != null) {
            Iterator it = listaMasas.iterator();
            while (it.hasNext()) {
                ContableMasas o = (ContableMasas) it.next();
                o.saldofin = 0;
                o.saldoini = 0;
                o.d01 = 0;
                o.d02 = 0;
                o.d03 = 0;
                o.d04 = 0;
                o.d05 = 0;
                o.d06 = 0;
                o.d07 = 0;
                o.d08 = 0;
                o.d09 = 0;
                o.d10 = 0;
                o.d11 = 0;
                o.d12 = 0;
                o.h01 = 0;
                o.h02 = 0;
                o.h03 = 0;
                o.h04 = 0;
                o.h05 = 0;
                o.h06 = 0;
                o.h07 = 0;
                o.h08 = 0;
                o.h09 = 0;
                o.h10 = 0;
                o.h11 = 0;
                o.h12 = 0;
                o.put();
            }
        }
        // Los apuntes en estado "T" vuelven a quedar pendientes

        listaApuntes = apuntes.getList(" where EMP='" + literalSql(emp) + "'" + " and EST='T'" + " and EJE='"
                + literalSql(ejercicio) + "'");
        if (listaApuntes != null) {
            Iterator it = listaApuntes.iterator();
            while (it.hasNext()) {
                ContableApunteCab o = (ContableApunteCab) it.next();
                marcarApunte(o, "P");// Marca la cabecera y sus líneas
            }
        }
    }

    /**
     * The header is saved before its lines. Each line gets the same state.
     */
    public void marcarApunte(ContableApunteCab apunte, String estado) {
        // Marca un apunte completo con un Estado
        apunte.estado = estado;
        apunte.put();
        marcarApunteLin(apunte, estado);// Marcamos todas las líneas

    }

    public void marcarApunteLin(ContableApunteCab apunte, String estado) {
        // Marca las líneas de un apunte con un Estado
        java.util.ArrayList lista = new java.util.ArrayList();
        ContableApunteLin contableLin = new ContableApunteLin();

        // Marca las líneas del apunte
        lista = contableLin.getList(" where EMP='" + literalSql(apunte.id) + "'" + " and EJE='"
                + literalSql(apunte.ejercicio) + "'" + " and NRE=" + apunte.nRegistro + " order by LIN asc");
        if (lista != null) {
            Iterator iterator = lista.iterator();
            while (iterator.hasNext()) {
                ContableApunteLin o = (ContableApunteLin) iterator.next();
                o.estado = estado;
                o.put();
            }
        }
    }

    /**
     * Reads the company with a blank id after checkOmision. It returns the empresa field, not the
     * id.
     */
    public String omiEmpresa() {
        ContableEmpresa contablempresa = new ContableEmpresa();
        contablempresa.checkOmision();
        contablempresa.id = "";
        contablempresa.get();
        return contablempresa.empresa;
    }

    /**
     * Añade al apunte suministrado las líneas para el cierre (o la apertura) de un grupo (1,2,3,4, etc.)
     * 
     * @param ejer Ejercicio del cual se cierran los grupos. Se usarán los valores de las Masas de ese ejercicio.
     * @param apunteCab Cabecera a la que se añaden las líneas; se toma tal cual, sin releerla.
     *            <p>
     *            Se crean las líneas del apunte de cada cuenta que tenga masa de saldo, con signo contrario a éste.
     * @param nGrupo Grupo de cuentas de mayor que se cierra.
     * @param concepto Concepto para todas las líneas.
     * @param esApertura Si es verdadero, se invierte el debe/haber de las líneas.
     *            <p>
     *            Puede salir el apunte sin líneas, en cuyo caso nos está indicando que el cierre no tiene importe
     */
    public void generaCierre(long ejer, ContableApunteCab apunteCab, int nGrupo, String concepto, boolean esApertura) {
        ContableMasas masas = new ContableMasas();
        // CREACIÓN DE LISTA DE MASAS.
        double sumD = 0.0;
        double sumH = 0.0;
        double sumSaldo = 0.0;

        // For nGrupo 4 this builds "4%", so LIKE matches every major account beginning with 4.
        String grupo = L.print(nGrupo) + "%"; // Se le añade el % para que valga para el LIKE
        // Masas imputables de nivel 6 del grupo

        ArrayList listaMasas = masas.getList(" where EMP='" + literalSql(apunteCab.id) + "'" + " and EJE='" + L.print(ejer) + "'"
                + " and CIP='S'" + " and NIV=" + 6 + " and MAY LIKE '" + grupo + "'");
        if (listaMasas == null) {
            return;
        }

        // FOR A CADA REGISTRO DE MASAS
        Iterator it = listaMasas.iterator();
        while (it.hasNext()) {
            ContableMasas o = (ContableMasas) it.next();
            sumD = getMasaDebe(o);
            sumH = getMasaHaber(o);
            sumSaldo = L.round(sumD - sumH);
            // Only groups 1 to 5 add the opening balance to the year's movement. Other groups
            // close on movement alone. Example: D totals 1000, H totals 400 and saldoini 100 on
            // account 430 give 700.
            if ((o.ctMayor.startsWith("1"))
                    || (o.ctMayor.startsWith("2"))
                    || (o.ctMayor.startsWith("3"))
                    || (o.ctMayor.startsWith("4"))
                    || (o.ctMayor.startsWith("5"))) {
                sumSaldo += o.saldoini;
            }
            // Accounts whose balance rounds to zero get no line. The header can therefore end up
            // with no lines at all.
            if (sumSaldo != 0) {
                // Crea una línea
                ContableApunteLin apunteLin = new ContableApunteLin();
                // Se copia los datos comunes del apunte cabecera
                apunteLin.id = apunteCab.id;
                apunteLin.ejercicio = apunteCab.ejercicio;
                apunteLin.nRegistro = apunteCab.nRegistro;
                apunteLin.nLinea = 0; // Que el plugBean le ponga una adecuada
                apunteLin.ctMay = o.ctMayor;
                apunteLin.ctSub = o.ctSubcta;
                apunteLin.periodo = apunteCab.periodo;
                apunteLin.fMovimiento = apunteCab.fMovimiento;
                apunteLin.diario = apunteCab.diario;
                apunteLin.txt = concepto;
                apunteLin.estado = "P";

                // Debe o haber
                if (sumSaldo > 0.0) {
                    apunteLin.dh = "H";
                } else {
                    apunteLin.dh = "D";
                }
                // An opening entry mirrors the closing one, so the side is swapped back. H 700
                // becomes D 700.
                if (esApertura) {
                    if (apunteLin.dh.equalsIgnoreCase("D")) {
                        apunteLin.dh = "H";
                    } else {
                        apunteLin.dh = "D";
                    }
                }
                // The amount is always stored positive, because the side already carries the sign.
                // comprobarApunte expects this too.
                apunteLin.importe = Math.abs(sumSaldo);
                apunteLin.putNew();
            }
        } // Fin de cada registro de masas
    }

    /**
     * Adds one balancing line on the given account so that the header's debit equals its credit.
     * Example: impDebe 1500 and impHaber 1200 give 300, written as H 300 on txMay/txSub. Nothing
     * is written when the header already balances.
     */
    public void finalizaCierre(long ejer, ContableApunteCab apunteCab, String txMay, String txSub, String concepto) {
        apunteCab.calcularSaldo();
        // Rounded before comparing, so float residue from summing many lines is not treated as an
        // imbalance.
        double saldoApunte = L.round(apunteCab.impDebe - apunteCab.impHaber);
        if (saldoApunte == 0) {
            return; // No hay nada que grabar
        }
        ContableApunteLin apunteLin = new ContableApunteLin();
        // Se copia los datos comunes del apunte cabecera
        apunteLin.id = apunteCab.id;
        apunteLin.ejercicio = apunteCab.ejercicio;
        apunteLin.nRegistro = apunteCab.nRegistro;
        apunteLin.nLinea = 0; // Que el plugBean le ponga una adecuada
        apunteLin.ctMay = txMay;
        apunteLin.ctSub = txSub;
        apunteLin.periodo = apunteCab.periodo;
        apunteLin.fMovimiento = apunteCab.fMovimiento;
        apunteLin.diario = apunteCab.diario;
        apunteLin.txt = concepto;
        apunteLin.estado = "P";

        // Debe o haber
        if (saldoApunte > 0.0) {
            apunteLin.dh = "H";
        } else {
            apunteLin.dh = "D";
        }
        apunteLin.importe = Math.abs(saldoApunte);
        apunteLin.putNew();
    }

    // Devuelve el total de los debe de un registro
    double getMasaDebe(ContableMasas masa) {
        return masa.d01 + masa.d02 + masa.d03 + masa.d04 + masa.d05 + masa.d06 + masa.d07 + masa.d08 + masa.d09
                + masa.d10 + masa.d11 + masa.d12;
    }

    // Devuelve el total del haber de un registro
    double getMasaHaber(ContableMasas masa) {
        return masa.h01 + masa.h02 + masa.h03 + masa.h04 + masa.h05 + masa.h06 + masa.h07 + masa.h08 + masa.h09
                + masa.h10 + masa.h11 + masa.h12;
    }

    // Duplica las comillas simples de un texto que va entre comillas en una condición SQL
    private static String literalSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

}
