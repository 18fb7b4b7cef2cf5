/*
 * Carries one row of eForm data: the client name, the data text, and the ids of its form and
 * author, with no validation on any setter.
 */
package ca.ralvivio.eform.client;

public class EFormData {
    private String client;
    private String data;
    /**
     * Boxed Integer ids can be null, and stay so until their setters are called.
     */
    private Integer idForm;
    private Integer idAuthor;

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Integer getIdForm() {
        return idForm;
    }

    public void setIdForm(Integer idForm) {
        this.idForm = idForm;
    }

    public Integer getIdAuthor() {
        return idAuthor;
    }

    public void setIdAuthor(Integer idAuthor) {
        this.idAuthor = idAuthor;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, and data is printed in full.
        return String.format("EFormData [client=%s, data=%s, idForm=%s, idAuthor=%s]", client, data, idForm, idAuthor);
    }
}
