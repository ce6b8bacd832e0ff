<!-- Stand-in page of the vendor's site, served by stubs/Networks.java; not part of the product. -->
<html><head><title>MMM - FAQ</title></head><body><h1>Questions frequentes</h1>
<h2>Pourquoi le programme s'arrete-t-il apres quelques demandes d'amis ?</h2><p>Le reseau demande un CAPTCHA : tapez le mot affiche, puis continuez.</p>
<h2>Pourquoi mon commentaire est-il refuse sur YouTube ou Twitter ?</h2><p>Ces reseaux n'acceptent pas le HTML dans les commentaires : envoyez du texte simple.</p>
</body></html>
