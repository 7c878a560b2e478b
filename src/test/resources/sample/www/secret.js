console.log("kept from readers");
