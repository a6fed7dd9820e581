package br.gov.pe.tce.sagres.exportacao;

import br.gov.pe.tce.sagres.entity.v2015.UnidadeGestora;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JProgressBar;

public class Validador {

    public Validador(EntityManager entityManager, UnidadeGestora unidadeGestora) {
    }

    public List<String> validar(JProgressBar jProgressBar) {
        return new ArrayList<String>();
    }
}
