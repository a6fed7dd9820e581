package br.gov.pe.tce.sagres.utilssagres;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;

/**
 * Uma linha de tabela interna (id e descrição), como item das listas das telas.
 */
public class ItemTabela {

    private final Integer id;
    private final String descricao;

    public ItemTabela(Integer id, String descricao) {
        this.id = id;
        this.descricao = descricao;
    }

    /** Lê os itens de uma consulta que devolve o id e a descrição, nesta ordem. */
    public static List<ItemTabela> listar(EntityManager em, String sql) {
        List<ItemTabela> itens = new ArrayList<ItemTabela>();
        for (Object o : em.createNativeQuery(sql).getResultList()) {
            Object[] linha = (Object[]) o;
            itens.add(new ItemTabela(((Number) linha[0]).intValue(), String.valueOf(linha[1])));
        }
        return itens;
    }

    /** Seleciona na lista o item de id dado; nenhum quando id é null ou não está na lista. */
    public static void selecionar(JComboBox lista, Integer id) {
        lista.setSelectedIndex(-1);
        for (int i = 0; i < lista.getItemCount(); i++) {
            Object item = lista.getItemAt(i);
            if (item instanceof ItemTabela && ((ItemTabela) item).getId().equals(id)) {
                lista.setSelectedIndex(i);
            }
        }
    }

    /** O id do item escolhido na lista; null sem escolha. */
    public static Integer idSelecionado(JComboBox lista) {
        ItemTabela item = (ItemTabela) lista.getSelectedItem();
        return item == null ? null : item.getId();
    }

    public Integer getId() {
        return id;
    }

    @Override
    public String toString() {
        return descricao;
    }
}
