/*
 * Stand-in for the class of the same name in the library br.gov.pi.tce.sagres.utils, which no
 * registry serves: a report data source over a collection of beans.
 */
package br.gov.pi.tce.sagres.utils.objdatasource;

import java.util.Collection;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class ColecaoDataSource extends JRBeanCollectionDataSource {

    public ColecaoDataSource(Collection<?> colecao) {
        super(colecao);
    }
}
